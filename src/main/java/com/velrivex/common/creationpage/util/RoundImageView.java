/*
 * Image view that draws its drawable scaled to cover the whole view and centred. It then clips the
 * result to a rounded rectangle whose corner radius comes from the riv_radius attribute, 10 px by
 * default. The drawable is first drawn into an offscreen layer. A white rounded-rect mask is then
 * composited over it with DST_IN, which keeps image pixels only where the mask is opaque.
 */
package com.velrivex.common.creationpage.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import app.res2.StyleableRes;

public class RoundImageView extends AppCompatImageView {
    private final Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();
    private float cornerRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RoundImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, StyleableRes.RoundImageView);
        cornerRadius = typedArray.getDimension(StyleableRes.RoundImageView_riv_radius, 10f);
        typedArray.recycle();
    }

    /**
     * The shared paint is reset, so the DST_IN xfermode set for the layer is not on the mask
     * paint. The mask is drawn as a plain opaque white rounded rectangle the size of the view.
     */
    private void drawRoundMask(Canvas canvas) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(0xffffffff);
        int w = getWidth();
        int h = getHeight();
        canvas.drawRoundRect(new RectF(0, 0, w, h), cornerRadius, cornerRadius, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.isInEditMode()) {
            super.onDraw(canvas);
            return;
        }
        // This outer layer isolates the view's pixels, so the DST_IN mask can only erase what this
        // view drew. restoreToCount in finally pops it, along with any inner save, on every path,
        // including the early returns and exceptions.
        int count = canvas.saveLayer(0, 0, this.getWidth(), this.getHeight(), null, Canvas.ALL_SAVE_FLAG);

        try {
            Drawable drawable = getDrawable();
            // Without a drawable, or with zero-size bounds, the normal image view drawing runs and
            // no mask is applied, so that output is not rounded.
            if (drawable == null) {
                super.onDraw(canvas);
                return;
            }

            Rect rect = drawable.getBounds();
            if (rect.height() == 0 || rect.width() == 0) {
                super.onDraw(canvas);
                return;
            }

            matrix.reset();
            // This is cover scaling: the larger ratio wins. For example, a 200x100 drawable in a
            // 100x100 view gives sX 0.5 and sY 1, so scale is 1. It is translated by dX -50 and dY
            // 0, filling the height and cropping the sides. dX and dY use integer division before
            // the float conversion.
            float sX = (float) getWidth() / (float) rect.width();
            float sY = (float) getHeight() / (float) rect.height();
            float dX = (getWidth() - rect.width()) / 2;
            float dY = (getHeight() - rect.height()) / 2;
            float scale = sX > sY ? sX : sY;
            matrix.postTranslate(dX, dY);
            matrix.postScale(scale, scale, this.getWidth() / 2, this.getHeight() / 2);

            canvas.save();
            canvas.concat(matrix);
            drawable.draw(canvas);
            canvas.restore();

            paint.reset();
            paint.setXfermode(xfermode);

            // This layer's paint carries DST_IN, so when it is restored the mask drawn inside it
            // keeps image pixels only within the rounded rectangle.
            canvas.saveLayer(0, 0, this.getWidth(), this.getHeight(), paint, Canvas.ALL_SAVE_FLAG);
            canvas.drawColor(Color.TRANSPARENT);
            drawRoundMask(canvas);
            canvas.restore();
        } catch (Exception e) {
            Log.e("RoundImageView", "Failed to draw rounded image", e);
            System.gc();
        } finally {
            canvas.restoreToCount(count);
        }
    }
}
