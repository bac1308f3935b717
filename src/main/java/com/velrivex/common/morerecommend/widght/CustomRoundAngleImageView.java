/*
 * Draws an image clipped to a rectangle with 12-pixel rounded corners and outlines that shape with
 * a thin grey stroke. onLayout records the view size. onDraw builds the clip path from that size,
 * lets the image draw inside it, then strokes the same path on top.
 */
package com.velrivex.common.morerecommend.widght;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class CustomRoundAngleImageView extends AppCompatImageView {

    private float viewWidth;
    private float viewHeight;

    private Path clipPath = new Path();
    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomRoundAngleImageView(Context context) {
        super(context);
        initView(context, null);
    }

    public CustomRoundAngleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @SuppressLint("ObsoleteSdkInt")
    private void initView(Context context, AttributeSet attrs) {
        //API 18 以下关闭硬件加速
        if (Build.VERSION.SDK_INT < 18) {
            // Canvas.clipPath is not supported on hardware-accelerated canvases before API 18, so
            // onDraw's clip needs a software layer there.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // The stroke is 3 pixels wide and centred on the path. The clip is still active when the
        // stroke is drawn, so only its inner half shows.
        strokePaint.setColor(0xffececec);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Below this size the path is not rebuilt and the image draws unclipped.
        if (viewWidth >= 12 && viewHeight > 12) {
            clipPath.reset();
            // Each corner is a quadratic curve whose control point is the true corner. For a 100
            // by 80 view, the top edge runs from x 12 to 88, then curves through control (100, 0)
            // to (100, 12).
            clipPath.moveTo(12, 0);
            clipPath.lineTo(viewWidth - 12, 0);
            clipPath.quadTo(viewWidth, 0, viewWidth, 12);
            clipPath.lineTo(viewWidth, viewHeight - 12);
            clipPath.quadTo(viewWidth, viewHeight, viewWidth - 12, viewHeight);
            clipPath.lineTo(12, viewHeight);
            clipPath.quadTo(0, viewHeight, 0, viewHeight - 12);
            clipPath.lineTo(0, 12);
            clipPath.quadTo(0, 0, 12, 0);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
        canvas.drawPath(clipPath, strokePaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Sizes are kept in pixels for onDraw, which runs after layout.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }
}
