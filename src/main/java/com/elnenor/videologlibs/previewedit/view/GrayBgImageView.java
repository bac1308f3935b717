package com.elnenor.videologlibs.previewedit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

import cn.garmevio.tianutils.ScreenUtils;

@SuppressLint("AppCompatCustomView")
public class GrayBgImageView extends ImageView {

    private Path clipPath = new Path();
    private Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int viewWidth;
    private int viewHeight;

    public GrayBgImageView(Context context){
        super(context);
        bgPaint.setColor(0x42808080);
    }

    /**
     * Builds a rounded rectangle with corners of scaleSize(3), each drawn as a quadratic curve
     * through the corner point. It is rebuilt on every measure pass from the measured size.
     */
    public void updateClipPath(){
        clipPath.reset();
        clipPath.moveTo(ScreenUtils.scaleSize(3), 0);
        clipPath.lineTo(viewWidth - ScreenUtils.scaleSize(3), 0);
        clipPath.quadTo(viewWidth, 0, viewWidth, ScreenUtils.scaleSize(3));
        clipPath.lineTo(viewWidth , viewHeight - ScreenUtils.scaleSize(3));
        clipPath.quadTo(viewWidth, viewHeight, viewWidth -  ScreenUtils.scaleSize(3), viewHeight);
        clipPath.lineTo(ScreenUtils.scaleSize(3), viewHeight);
        clipPath.quadTo(0, viewHeight, 0, viewHeight -  ScreenUtils.scaleSize(3));
        clipPath.lineTo(0, ScreenUtils.scaleSize(3));
        clipPath.quadTo(0, 0, ScreenUtils.scaleSize(3), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip comes first, so both the gray fill and the image get rounded corners.
        canvas.clipPath(clipPath);
        canvas.drawRect(0, 0, viewWidth, viewHeight, bgPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Takes the measured sizes, so the path follows the view's real size.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        updateClipPath();
    }
}
