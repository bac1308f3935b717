/*
 * Draws the image view's drawable with rounded corners of radius. Each frame it turns the drawable
 * into a bitmap, scales it to the view width with its bottom edge pinned to the view's bottom, and
 * draws it into an offscreen layer. A second layer holding a white rounded rectangle is then
 * merged with DST_IN, so only image pixels under the rounded shape remain. With no usable bitmap,
 * in edit mode or at radius 0, it falls back to ordinary or square-cornered drawing.
 */
package com.elnenor.videologlibs.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundImageView extends AppCompatImageView {
    private float radius;
    private final Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private Matrix matrix;
    private Paint paint;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        matrix = new Matrix();
        paint = new Paint();
    }

    /**
     * Returns null for a null drawable or empty bounds. A BitmapDrawable hands back its own
     * bitmap; any other drawable is drawn into a new ARGB_8888 bitmap of its bounds size on every
     * call.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;

        if (drawable != null) {
            Rect rect = drawable.getBounds();
            if (rect.width() > 0 && rect.height() > 0) {

                if (drawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                } else {
                    bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.draw(canvas);
                }
            }
        }
        return bitmap;
    }

    private void drawMask(Canvas canvas) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        int width = getWidth();
        int height = getHeight();
        RectF rectF = new RectF(0, 0, width, height);
        // Only the alpha of this shape matters under DST_IN; white is simply fully opaque, so it
        // keeps the image pixels under it.
        canvas.drawRoundRect(rectF, radius, radius, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isInEditMode()) {
            // The offscreen layer keeps the DST_IN merge from cutting into whatever is already on
            // the canvas beneath the view.
            final int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            try {
                Drawable drawable = getDrawable();
                Bitmap bitmap = drawableToBitmap(drawable);
                if (bitmap != null) {
                    matrix.reset();
                    float scale = getWidth() * 1f / bitmap.getWidth();
                    // Moves the bitmap so its bottom edge meets the view's bottom edge. Example: a
                    // 200x300 view with a 100x100 bitmap gives translateY 200, so the bitmap
                    // covers y 200 to 300.
                    float translateY = getHeight() - bitmap.getHeight();
                    matrix.postTranslate(0, translateY);
                    // Scaling about (0, height) keeps the bottom edge in place: in the example a
                    // scale of 2 moves the bitmap to x 0 to 200 and y 100 to 300, filling the
                    // width.
                    matrix.postScale(scale, scale, 0, getHeight());
                    paint.reset();
                    paint.setAntiAlias(true);
                    paint.setFilterBitmap(false);
                    canvas.drawBitmap(bitmap, matrix, paint);
                    paint.reset();
                    paint.setXfermode(xfermode);
                    // This layer's paint carries DST_IN, so when it is restored the rounded shape
                    // drawn into it trims the image layer to the rounded outline.
                    canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
                    // Clears the new layer to transparent so only the rounded rectangle decides
                    // what survives.
                    canvas.drawColor(0);
                    drawMask(canvas);
                    canvas.restore();
                } else {
                    super.onDraw(canvas);
                }
            } catch (Exception ex) {
                // Any drawing exception is logged and followed by a GC request; this frame can be
                // left empty.
                Log.e("RoundImageView", "Failed to draw rounded image", ex);
                System.gc();
            } finally {
                // Unwinds both saved layers back to the first save, even after an exception, so
                // the canvas save stack stays balanced.
                canvas.restoreToCount(count);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * The value is only stored; it takes effect on the next draw.
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }
}
