/*
 * Fills the drawable's bounds with translucent black except for one rectangle, which leaves a
 * clear window over the touch area. Both rectangles go into one path whose even-odd fill leaves
 * their overlap unpainted.
 */
package cn.garmevio.video.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The tip's background: its bounds dimmed with black at 0xCC alpha, but for the touch area, which
 * stays clear (rect in the same coordinates as the bounds).
 */
public class TouchRectDrawable extends Drawable {
    private Paint paint;
    private RectF touchRect;
    private Path path = new Path();

    public TouchRectDrawable(RectF touchRect) {
        // Copied, so later changes to the caller's RectF do not move the window.
        this.touchRect = new RectF(touchRect);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xCC000000);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        path.reset();
        // Inside both rectangles the path is crossed twice and left clear; any part of the touch
        // rect outside the bounds is covered once and so gets filled.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(getBounds().left, getBounds().top, getBounds().right, getBounds().bottom, Path.Direction.CW);
        path.addRect(touchRect, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
