/*
 * Draws a horizontal filled bar whose width moves toward currentValue/maxValue by a fixed step on
 * each frame. setProgress stores the target, and onDraw chases it by calling invalidate until the
 * drawn fraction catches up. The animating flag marks that a redraw loop is already running. reset
 * starts a new bar from a small visible stub.
 */
package com.velrivex.common.threaddetail.threaddetail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.view.View;

public class ProgressBarView extends View {

    /**
     * maxValue starts at -1 and a value of 0 stops drawing. With a negative max and current 0, the
     * division gives -0.0, which ends up drawn as the 0.05 stub.
     */
    private int maxValue = -1;
    private int currentValue = 0;

    private float animatedFraction = 0.0f;
    private boolean animating = false;

    public ProgressBarView(Context context) {
        super(context);
    }

    public void reset() {
        animatedFraction = 0.05f;
        maxValue = -1;
        currentValue = 0;
    }

    public void setProgress(int maxValue, int currentValue) {
        this.maxValue = maxValue;
        this.currentValue = currentValue;

        // While a frame loop is running, onDraw already invalidates on every frame and picks up
        // the new values, so no extra invalidate is needed.
        if (!animating) {
            invalidate();
        }
    }

    public int getProgressMaxValue() {
        return maxValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float w = getWidth();
        float h = getHeight();

        if (w <= 0 || h <= 0) return;
        if (maxValue == 0) {
            animating = false;
            return;
        }

        canvas.save();
        PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(filter);

        // Example: max 100 and current 40 give 0.4. Starting from 0.05 and adding 0.025 per frame,
        // the bar reaches 0.4 in about 14 frames. A current above max is clamped to the full
        // width.
        float fraction = (float) currentValue / (float) maxValue;

        if (fraction < 0.0f) fraction = 0.0f;
        if (fraction > 1.0f) fraction = 1.0f;

        animatedFraction += 0.025f;  // 每帧推进一步，直到追上实际进度
        if (animatedFraction >= fraction) {
            animating = false;
            // Once it catches up, the bar snaps to the exact target. A target below the drawn
            // width also lands here and shrinks the bar at once.
            animatedFraction = fraction;
            if (animatedFraction <= 0.0f) {
                animatedFraction = 0.05f;
            }
            RectF rect = new RectF(0, 0, animatedFraction * w, h);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xfff5808e);
            canvas.drawRect(rect, paint);
        } else {
            animating = true;
            RectF rect = new RectF(0, 0, animatedFraction * w, h);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xfff5808e);
            canvas.drawRect(rect, paint);
            invalidate();
        }
    }
}
