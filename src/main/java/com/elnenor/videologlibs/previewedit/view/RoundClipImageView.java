/*
 * Draws an image clipped to a rectangle with small rounded corners, over a translucent gray
 * backing. onMeasure records the view size and rebuilds the clip path, and onDraw applies that
 * path before painting.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

import cn.garmevio.tianutils.ScreenUtils2;

@SuppressLint("AppCompatCustomView")
public class RoundClipImageView extends ImageView {
    private int viewWidth;
    private int viewHeight;

    private Path clipPath = new Path();
    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundClipImageView(Context context) {
        super(context);
        maskPaint.setColor(0x42808080);
    }

    /**
     * Traces the outline clockwise from the top edge. Each corner is a quadratic curve that uses
     * the corner point as its control point with a 3-unit radius; for example, the top-right
     * corner runs from (w-3, 0) to (w, 3).
     */
    public void updateClipPath() {
        clipPath.reset();
        clipPath.moveTo(ScreenUtils2.toScreenPx(3), 0);
        clipPath.lineTo(viewWidth - ScreenUtils2.toScreenPx(3), 0);
        clipPath.quadTo(viewWidth, 0, viewWidth, ScreenUtils2.toScreenPx(3));
        clipPath.lineTo(viewWidth, viewHeight - ScreenUtils2.toScreenPx(3));
        clipPath.quadTo(viewWidth, viewHeight, viewWidth - ScreenUtils2.toScreenPx(3), viewHeight);
        clipPath.lineTo(ScreenUtils2.toScreenPx(3), viewHeight);
        clipPath.quadTo(0, viewHeight, 0, viewHeight - ScreenUtils2.toScreenPx(3));
        clipPath.lineTo(0, ScreenUtils2.toScreenPx(3));
        clipPath.quadTo(0, 0, ScreenUtils2.toScreenPx(3), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The gray backing and the image are both clipped, so the rounded corners also show over
        // empty or transparent areas.
        canvas.clipPath(clipPath);
        canvas.drawRect(0, 0, viewWidth, viewHeight, maskPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the sizes from the measure specs rather than from the measured dimensions.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        updateClipPath();
    }
}
