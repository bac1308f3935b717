/*
 * Paints one filled shape over the drawable's bounds, with each corner rounded by its own radius.
 * The path is rebuilt from the current bounds on every draw, and alpha and colour filter changes
 * go to the paint and redraw at once.
 */
package com.velrivex.common.imagetag.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/** A filled rectangle of one colour whose four corners each have their own radius. */
public class RoundRectDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float[] radii;

    public RoundRectDrawable(int color, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        paint.setColor(color);
        // Path.addRoundRect takes an x and a y radius per corner, clockwise from top-left, so each
        // value appears twice and every corner is a circular arc; for example topLeft 8 gives {8,
        // 8, ...}.
        radii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
    }

    @Override
    public void draw(Canvas canvas) {
        // The bounds are read on every draw, so the shape follows setBounds with nothing cached.
        rect.set(getBounds());
        path.reset();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always translucent: the pixels outside the rounded corners are left unpainted, whatever
        // the colour's alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
