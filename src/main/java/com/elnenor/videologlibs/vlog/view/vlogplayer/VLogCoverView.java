/*
 * Image view for a video cover that stretches its image to fill the view. Each draw first paints
 * the whole view in a fixed dark colour, so transparent parts of the image, or an empty view
 * before an image loads, show that backdrop.
 */
package com.elnenor.videologlibs.vlog.view.vlogplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * @Description：VLog视频封面
 */
@SuppressLint("AppCompatCustomView")
public class VLogCoverView extends ImageView {

    private Paint paint;
    private int viewWidth, viewHeight;

    public VLogCoverView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xff131313);
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fills the rectangle taken from the last measure specs before the image draws over it.
        canvas.drawRect(0,0,viewWidth,viewHeight,paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Records the sizes from the incoming measure specs, not the measured dimensions set by
        // the superclass.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }
}
