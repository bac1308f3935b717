/*
 * Draws an image as a filled circle with a ring around it, in place of ImageView's own drawing.
 * onDraw takes a bitmap from the drawable and sets the source rect to the bitmap's bounds and the
 * target rect to the padded content area. drawBitmapCircle then maps one onto the other through a
 * shader and paints the disc, followed by the ring. The ring stays transparent until
 * setBorderColor gives it a color.
 */
package com.velrivex.common.chatlist.systemMsg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircularImageView extends ImageView {

    private final Matrix matrix;
    /**
     * Reused by every onDraw instead of being allocated on each frame.
     */
    private final RectF sourceRect = new RectF();
    private final RectF destRect = new RectF();
    private final Paint bitmapPaint;
    private final Paint borderPaint;
    /**
     * Static, so it is shared by every instance. It sets the paint's initial width; drawBitmapCircle
     * insets the ring by the paint's current width.
     */
    private static float strokeWidth = 1.0f;

    public CircularImageView(Context context) {
        this(context, (AttributeSet) null, 0);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.matrix = new Matrix();
        this.bitmapPaint = new Paint();
        this.bitmapPaint.setAntiAlias(true);
        this.bitmapPaint.setFilterBitmap(true);
        this.bitmapPaint.setDither(true);

        this.borderPaint = new Paint();
        this.borderPaint.setColor(Color.TRANSPARENT);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(strokeWidth);
        this.borderPaint.setAntiAlias(true);
    }

    public void drawBitmapCircle(Bitmap bitmap, Canvas canvas, RectF source, RectF dest) {
        final BitmapShader bitmapShader = new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        this.matrix.reset();
        // FILL scales each axis on its own, so a 200x100 bitmap drawn into a 70x70 area is scaled
        // by 0.35 across and 0.7 down: non-square images are stretched, not cropped.
        this.matrix.setRectToRect(source, dest, Matrix.ScaleToFit.FILL);
        bitmapShader.setLocalMatrix(matrix);
        this.bitmapPaint.setShader(bitmapShader);
        // The radius comes from dest's width only, so a content area 70 px wide gives radius 35
        // about its centre.
        canvas.drawCircle(dest.centerX(), dest.centerY(), dest.width() / 2.0f, bitmapPaint);
        // A stroke is centred on its path, so the radius is cut by half the stroke width: with
        // radius 35 and width 2 the path lies at 34 and the ring spans 33 to 35, inside the disc's
        // edge.
        canvas.drawCircle(dest.centerX(), dest.centerY(), dest.width() / 2.0f - borderPaint.getStrokeWidth() / 2, borderPaint);
    }

    /**
     * Never calls super.onDraw, so scale type and ImageView's other drawing have no effect. A null
     * drawable or bitmap draws nothing. The drawable must be a BitmapDrawable, or a state list
     * whose current drawable is one; anything else throws ClassCastException at the cast.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        final BitmapDrawable bitmapDrawable;

        // Here's where image gets drawable.
        final Drawable drawable = getDrawable();

        // In case image is a StateListDrawable, use its current drawable.
        if (drawable instanceof StateListDrawable) {
            final Object current = ((StateListDrawable) drawable).getCurrent();
            if (current == null) {
                bitmapDrawable = null;
            } else {
                bitmapDrawable = (BitmapDrawable) drawable.getCurrent();
            }
        } else {
            bitmapDrawable = (BitmapDrawable) drawable;
        }

        // In case image is not set, return;
        if (bitmapDrawable == null) {
            return;
        }

        final Bitmap bitmap = bitmapDrawable.getBitmap();

        if (bitmap == null) {
            return;
        }

        // Draw bitmap through shader first.
        sourceRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        destRect.set(this.getPaddingLeft(), this.getPaddingTop(), this.getWidth() - getPaddingRight(), this.getHeight() - getPaddingBottom());
        drawBitmapCircle(bitmap, canvas, sourceRect, destRect);
    }

    /**
     * Neither border setter invalidates the view, so a change shows at the next redraw.
     */
    public void setBorderColor(final int color) {
        this.borderPaint.setColor(color);
    }

    public void setBorderWidth(float width) {
        this.borderPaint.setStrokeWidth(width);
    }
}
