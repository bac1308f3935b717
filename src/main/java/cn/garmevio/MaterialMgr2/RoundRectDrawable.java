/*
 * Fills its bounds with one antialiased colour as a rounded rectangle whose corner radii come from
 * the bounds' size. setBounds mirrors the bounds into a float RectF that draw uses each time.
 */
package cn.garmevio.MaterialMgr2;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RoundRectDrawable extends Drawable {

    private RectF bounds;
    private Paint paint = new Paint();

    public RoundRectDrawable(int color) {
        paint.setColor(color);
        paint.setAntiAlias(true);
        bounds = new RectF();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        int h = (int) (bounds.bottom - bounds.top);
        int w = (int) (bounds.right - bounds.left);
        // The vertical radius is half the height, and the horizontal one matches it when the shape
        // is wider than tall. For 100×40 both radii are 20, giving a pill; for 30×40 they are 15
        // and 20.
        int radiusY = h / 2;
        int radiusX = w > h ? radiusY : w / 2;
        canvas.drawRoundRect(bounds, radiusX, radiusY, paint);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Keeps a float copy, because drawRoundRect takes a RectF.
        bounds.set(left, top, right, bottom);
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
