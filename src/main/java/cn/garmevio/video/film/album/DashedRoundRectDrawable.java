/*
 * Draws an anti-aliased dashed outline of a rounded rectangle that fills its bounds, and
 * FilmSelectedItem uses it as the background of an empty slot. setBounds copies the bounds into
 * rect, which draw reads, so the outline follows the last setBounds call. setColor only changes
 * the stroke colour.
 */
package cn.garmevio.video.film.album;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.utils.BitmapUtils;

class DashedRoundRectDrawable extends Drawable {
    private final Paint paint;
    /**
     * -1 is 0xFFFFFFFF, so the stroke is opaque white until setColor is called.
     */
    private int color = -1;
    private float radius = -1;
    private RectF rect = new RectF();
    public DashedRoundRectDrawable(float gaps, float dash, float strokeWidth, float radius) {
        this.radius = radius;
        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);

        // The pattern draws dash pixels, then skips gaps pixels, starting at phase 0.
        paint.setPathEffect(new DashPathEffect(new float[]{dash,  gaps}, 0));
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        float rx = radius;
        float ry = radius;
        // a negative radius means: derive the corners from the bounds
        if(radius < 0){
            // The halves use integer division: 100x60 bounds give rx = ry = 30, while 40x60 bounds
            // give rx = 20 and leave ry at 30.
            int height = (int) (rect.bottom - rect.top);
            int width = (int) (rect.right - rect.left);
            rx = height / 2;
            ry = height / 2;

            if(width > height){
                rx = height / 2;
                ry = height /2;
            }else{
                rx = width / 2;
            }
        }
        Path pt = BitmapUtils.createRoundRectPath(rect, rx, rx, ry, ry);
        canvas.drawPath(pt,paint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // rect is kept in step here because draw builds its path from rect, not from getBounds().
        rect.set(left,top,right,bottom);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
