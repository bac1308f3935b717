/*
 * Drawable that fills its bounds with a single-colour rounded rectangle of fixed corner radius.
 * AlbumItemView uses it as the thumbnail background: white while an empty slot is dragged, dark
 * otherwise.
 */
package com.elnenor.musictemplate.album;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

class RoundRectDrawable extends Drawable {
    private Paint paint;
    private RectF bounds;
    protected int radius;

    public RoundRectDrawable(int color, int radius) {
        this.radius = radius;
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        bounds = new RectF();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        float bottom = bounds.bottom;
        float top = bounds.top;
        float right = bounds.right;
        float left = bounds.left;
        // Draws from the RectF kept by setBounds, using the same radius on both axes.
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Copies the new bounds into the RectF that draw uses.
        bounds.set(left, top, right, bottom);
    }
}
