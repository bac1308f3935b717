/*
 * A drawable that fills its bounds with one anti-aliased rounded rectangle in a single colour.
 * setBounds copies the bounds into rect, so draw always uses the latest bounds, and the alpha
 * value goes to the paint.
 */
package com.elnenor.videologlibs.album2.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RoundRectDrawable extends Drawable {

    /**
     * Used as both the x and the y corner radius, in pixels.
     */
    private int cornerRadius;
    private Paint paint;
    private RectF rect;

    public RoundRectDrawable(int color,int cornerRadius){
        this.cornerRadius = cornerRadius;
        this.paint = new Paint();
        this.paint.setColor(color);
        this.paint.setAntiAlias(true);

        this.rect = new RectF();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        float b = this.rect.bottom;
        float t = this.rect.top;
        float r = this.rect.right;
        float l = this.rect.left;
        // Until setBounds is called, rect is all zeros, so nothing visible is drawn.
        canvas.drawRoundRect(this.rect,this.cornerRadius,this.cornerRadius,this.paint);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        // Replaces the alpha part of the colour given to the constructor.
        this.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Kept in step here so draw can use rect directly.
        this.rect.set(left,top,right,bottom);
    }
}
