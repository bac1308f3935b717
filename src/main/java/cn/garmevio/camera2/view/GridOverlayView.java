/*
 * Draws a rule-of-thirds grid of two horizontal and two vertical lines inside a rectangle inset
 * from the view's edges, and can move that rectangle smoothly. animateTo interpolates the four
 * insets over 200 ms, rewriting the fields on each update and asking for a redraw. onDraw reads
 * those fields together with the size stored by onSizeChanged.
 */
package cn.garmevio.camera2.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;

public class GridOverlayView extends View {
    // right and bottom are insets from the view's right and bottom edges
    private int left, right, top, bottom;
    /**
     * Half-transparent white in ARGB.
     */
    private int color = 0x7fffffff;
    private int width, height;
    private Paint paint = new Paint();
    private ValueAnimator animator;

    public GridOverlayView(Context context) {
        super(context);

        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
    }

    public void animateTo(int left, int top, int right, int bottom) {
        // A running animation is stopped and its listener removed so it cannot write the insets
        // after the new one starts. The new animation begins from wherever the old one left them.
        if (animator != null && animator.isRunning()) {
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }

        final RectF from = new RectF(this.left, this.top, this.right, this.bottom);
        final RectF to = new RectF(left, top, right, bottom);

        animator = ValueAnimator.ofFloat(0, 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Linear blend truncated to int; for example, left going from 0 to 100 is 50 at
                // value 0.5.
                GridOverlayView.this.left = (int) (from.left + (to.left - from.left) * value);
                GridOverlayView.this.top = (int) (from.top + (to.top - from.top) * value);
                GridOverlayView.this.right = (int) (from.right + (to.right - from.right) * value);
                GridOverlayView.this.bottom = (int) (from.bottom + (to.bottom - from.bottom) * value);
                ViewCompat.postInvalidateOnAnimation(GridOverlayView.this);
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The span is divided in int arithmetic, so a third is rounded down. Height 1000 with top
        // and bottom insets of 100 gives 266, putting the lines at y 366 and 632.
        float halfInterval = (height - bottom - top) / 3;
        float start = left;
        float end = width - right;
        float y = top;
        // i takes only the values 1 and 2, so only the two inner lines are drawn, not the
        // rectangle's edges.
        for (int i = 1; i < 3; i++) {
            y += halfInterval;
            canvas.drawLine(start, y, end, y, paint);
        }

        halfInterval = (width - right - left) / 3;
        float x = left;
        start = top;
        end = height - bottom;
        for (int i = 1; i < 3; i++) {
            x += halfInterval;
            canvas.drawLine(x, start, x, end, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }
}
