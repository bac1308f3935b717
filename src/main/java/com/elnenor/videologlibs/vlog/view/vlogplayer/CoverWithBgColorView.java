/*
 * An image view that paints a solid dark rectangle over its whole measured area and then draws its
 * image on top, so any area the image leaves uncovered shows that color. onMeasure records the
 * size and onDraw uses it.
 */
package com.elnenor.videologlibs.vlog.view.vlogplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class CoverWithBgColorView extends ImageView {

    private Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);

    public CoverWithBgColorView(Context context) {
        super(context);
        paint.setColor(0xff131313);
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle must be drawn before super.onDraw so that the image lands on top of it.
        canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
        super.onDraw(canvas);
    }

    private int viewWidth;

    private int viewHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are stored as given, whatever mode the parent used, and onDraw uses them
        // as the rectangle's bounds.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }
}
