/*
 * Draws a horizontal bar filled from the left to progress/total, and animates it by redrawing each
 * frame until it reaches that fraction. setProgress stores the values and calls invalidate only
 * when no animation is running, because a running animation already keeps invalidating itself.
 */
package com.velrivex.common.threaddetail.threaddetail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.view.View;

public class ThreadDetailInfoReplyProgress extends View {
    /**
     * -1 means no total has been set yet. That gives a negative fraction, which is clamped to 0.
     */
    private int maxValue = -1;
    private int progress = 0;
    private float animatedProgress = 0f;
    private boolean animating = false;

    public ThreadDetailInfoReplyProgress(Context context) {
        super(context);
    }

    public void reset() {
        this.animatedProgress = .05f;
        this.maxValue = -1;
        this.progress = 0;
    }

    public int getProgressMaxValue() {
        return this.maxValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = getWidth();
        float height = getHeight();

        if(width <= 0 || height <= 0) {
            return;
        }

        // A total of 0 draws nothing and stops the animation, and it also avoids dividing by zero.
        if(this.maxValue == 0) {
            this.animating = false;
            return;
        }

        canvas.save();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        float f = (float)this.progress / (float)this.maxValue;
        if (f < 0) {
            f = 0;
        }

        if (f > 1) {
            f = 1;
        }

        // advance the bar a step per frame until it reaches the target
        animatedProgress += .025f;
        if(animatedProgress >= f) {
            animating = false;
            animatedProgress = f;

            if(f <= 0) {
                // A zero target still draws a 5% sliver, so the bar stays visible.
                animatedProgress = .05f;
            }

            RectF rect = new RectF(0, 0, animatedProgress * width, height);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xfff5808e);
            canvas.drawRect(rect, paint);
        }
        else {
            animating = true;

            RectF rect = new RectF(0, 0, animatedProgress * width, height);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xfff5808e);
            canvas.drawRect(rect, paint);
            // Asking for another frame keeps the bar moving until it reaches the target.
            invalidate();
        }
    }

    public void setProgress(int total, int progress) {
        this.maxValue = total;
        this.progress = progress;

        if(!animating) {
            invalidate();
        }
    }
}
