/*
 * Draws a translucent dark fill over its whole area and then erases a rounded rectangle the size
 * of the view, leaving dark only in the four corners outside the 4 dp curves. onMeasure rebuilds
 * the rounded path from the measured size, and onDraw uses it with a CLEAR transfer mode.
 */
package com.elnenor.videologlibs.album2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import cn.garmevio.tianutils.ScreenUtils;

public class FilletView extends View
{
    private int viewWidth = 0;
    private int viewHeight = 0;
    private RectF rect = new RectF();
    private Paint paint = new Paint();
    private Path path = new Path();

    public FilletView(Context context) {
        super(context);
        // A software layer gives the view its own buffer, so the CLEAR pass erases only this
        // view's dark fill.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setXfermode(null);
        // reset also drops the CLEAR mode left over from the previous draw before the fill is
        // painted.
        paint.reset();
        paint.setAntiAlias(true);
        // Alpha 0xE0 is 224 of 255, about 88% opaque.
        paint.setColor(0xE0000000);
        canvas.drawRect(0, 0, viewWidth, viewHeight, paint);

        // CLEAR wipes every pixel inside the path, so only the corner regions outside the rounded
        // edges keep the fill.
        paint.setXfermode((new PorterDuffXfermode(PorterDuff.Mode.CLEAR)));
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The path follows the spec sizes; for example, a 200 by 100 spec gives a rect of 0,0 to
        // 200,100 with 4 dp corner radii.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        path.reset();
        rect.top = 0;
        rect.left = 0;
        rect.right = viewWidth;
        rect.bottom = viewHeight;
        path.addRoundRect(rect, ScreenUtils.dpToPx(4), ScreenUtils.dpToPx(4), Path.Direction.CW);
        // Requests a redraw so the rebuilt path is used.
        invalidate();
    }
}
