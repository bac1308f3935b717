/*
 * Draws the image center-cropped and clipped to a rounded rectangle. The corner radius comes from
 * the riv_radius attribute, defaulting to 10, or from setRadius. onDraw draws the drawable through
 * a scaling matrix inside an offscreen layer, then draws an opaque rounded rectangle in a second
 * layer with DST_IN blending, so only image pixels under the rectangle remain. In edit mode, with
 * no drawable, or with empty drawable bounds, it draws as a plain ImageView without rounding.
 */
package com.elnenor.musictemplate.templateList.view;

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

import app.res4.LocationHelper;

public class RoundImageView extends AppCompatImageView {

    /**
     * DST_IN keeps the existing image only where the mask is opaque, which cuts off the corners
     * outside the rounded rectangle.
     */
    private final Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();
    private float radius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, LocationHelper.RoundImageView);
        // getDimension returns pixels, and the fallback of 10 is used as pixels.
        radius = ta.getDimension(LocationHelper.RoundImageView_riv_radius, 10);
        ta.recycle();
    }

    private void drawRoundMask(Canvas canvas) {
        paint.reset();
        paint.setAntiAlias(true);
        // Only the paint's alpha matters under DST_IN, and full opacity keeps the image unchanged
        // inside the rectangle.
        paint.setColor(0xFFFFFFFF);
        final int width = this.getWidth();
        final int height = this.getHeight();

        RectF rectF = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rectF, radius, radius, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isInEditMode()) {
            // The outer layer limits the DST_IN blend to this view's own drawing, so the content
            // behind the view is not erased. The finally block pops this layer on every path,
            // including the early returns.
            final int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            try {
                final Drawable drable = getDrawable();

                if (drable == null) {
                    super.onDraw(canvas);
                    return;
                }
                Rect rect = drable.getBounds();
                // A drawable with zero-size bounds would make the scale factors divide by zero, so
                // it is drawn without a mask.
                if (rect.height() == 0 || rect.width() == 0) {
                    super.onDraw(canvas);
                    return;
                }

                matrix.reset();

                // Center crop: the larger factor fills both sides. For example, with a 200x100
                // view and 400x400 bounds, sx = 0.5, sy = 0.25 and scale = 0.5. The offsets are dx
                // = -100 and dy = -150, which move the drawable's center to (100,50). Scaling
                // about that point gives a 200x200 image, so 50 px is cut from the top and the
                // bottom.
                float sx = (float) getWidth() / rect.width();
                float sy = (float) getHeight() / rect.height();

                // The integer division drops half a pixel when the size difference is odd.
                float dx = ((getWidth() - rect.width()) / 2) ;
                float dy = ((getHeight() - rect.height()) / 2);

                float scale = sx > sy ? sx : sy;

                matrix.postTranslate(dx, dy);
                matrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);

                canvas.save();
                canvas.concat(matrix);
                drable.draw(canvas);
                canvas.restore();
                paint.reset();
                paint.setXfermode(xfermode);
                // Restoring this layer combines the rounded mask with the image below it using
                // DST_IN.
                canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
                canvas.drawColor(Color.TRANSPARENT);
                drawRoundMask(canvas);
                canvas.restore();
            } catch (Exception e) {
                Log.e("RoundImageView", "Failed to draw rounded image", e);
                System.gc();
            } finally {
                canvas.restoreToCount(count);
            }
        } else {
            super.onDraw(canvas);
        }

    }

    /**
     * Does not call invalidate, so the new radius only appears the next time the view is drawn.
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }

}
