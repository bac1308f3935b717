/*
 * Draws a red filled circle inside a white ring above the bottom edge, only while show is set, and
 * reports clicks inside a square around it. createShowAnimator moves the drawing between start
 * values (offset toPx(166), radius toPx(60)) and end values at a caller-given offset with smaller
 * radius, stroke and gap. It does not change show, so callers pair it with setShow. The touch
 * square is recomputed only when an animation ends.
 */
package cn.garmevio.record.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;

import cn.garmevio.tianutils.ScreenUtils2;

public class ShutterRingView extends View {
    private static final int START_OFFSET = ScreenUtils2.toPx(166);
    private static final int START_RADIUS = ScreenUtils2.toPx(60);
    private static final int END_RADIUS = ScreenUtils2.toPx(32);
    private static final int START_STROKE = ScreenUtils2.toPx(7);
    private static final int END_STROKE = ScreenUtils2.toPx(4);
    private static final int START_GAP = ScreenUtils2.toPx(3);
    private static final int END_GAP = ScreenUtils2.toPx(2);

    /**
     * Current drawing state, set from the START_ constants and interpolated on every animation
     * frame.
     */
    private float bottomOffset;
    private float radius;
    private float strokeWidth;
    private float ringGap;

    private Paint paint;
    private RectF ringRect;
    private RectF touchRect;

    private boolean show = false;
    private OnClickListener clickListener;

    /**
     * Read by the update listener each frame.
     */
    private int targetOffset;

    public ShutterRingView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        bottomOffset = START_OFFSET;
        radius = START_RADIUS;
        strokeWidth = START_STROKE;
        ringGap = START_GAP;

        ringRect = new RectF();
        touchRect = new RectF();
    }

    public Animator createShowAnimator(boolean show, int offset) {
        // show = true runs 1 → 0, back to the START_ values; show = false runs 0 → 1 toward the
        // END_ values and targetOffset. At v = 0.5 each value sits halfway, e.g. radius midway
        // between START_RADIUS and END_RADIUS.
        float from = 0, to = 1;
        if (show) {
            from = 1;
            to = 0;
        }
        this.targetOffset = offset;

        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                bottomOffset = START_OFFSET + (targetOffset - START_OFFSET) * v;
                radius = START_RADIUS + (END_RADIUS - START_RADIUS) * v;
                strokeWidth = START_STROKE + (END_STROKE - START_STROKE) * v;
                ringGap = START_GAP + (END_GAP - START_GAP) * v;
                ViewCompat.postInvalidateOnAnimation(ShutterRingView.this);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // An 80 design px square centred on the ring where it is drawn.
                int top = ScreenUtils2.toPx(80);
                float x = (getWidth() - top) / 2f;
                // Subtracting half the square from the ring centre makes the square span the
                // centre vertically.
                float y = getHeight() - bottomOffset - top / 2f;
                touchRect.set(x, y, x + top, y + top);
            }
        });
        animator.setDuration(350);
        return animator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (show) {
            float x = getWidth() / 2f;
            float y = getHeight() - bottomOffset;
            paint.setColor(0xFFFF3E3E);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, y, radius, paint);

            paint.setColor(0xFFFFFFFF);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);

            // The stroke is centred on the arc path, so adding half of strokeWidth − 1 puts the
            // ring's inner edge about ringGap outside the red circle.
            float r = radius + ringGap + (strokeWidth - 1) / 2f;
            ringRect.set(x - r, y - r, x + r, y + r);
            canvas.drawArc(ringRect, 0, 360, false, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (show) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // DOWN is consumed inside the square so the following UP arrives here; until
                    // an animation has ended touchRect is empty and contains no point, so every
                    // touch falls through.
                    if (touchRect.contains(x, y)) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (touchRect.contains(x, y) && clickListener != null) {
                        clickListener.onClick(this);
                        return true;
                    }
                    break;
            }
        }
        // Touches outside the square, and all touches while hidden, go to View's default handling,
        // which never sees the stored click listener.
        return super.onTouchEvent(event);
    }

    /**
     * Redraws only when the flag changes; touchRect is not updated here.
     */
    public void setShow(boolean show) {
        if (this.show != show) {
            this.show = show;
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Keeps the listener for the ring's square instead of passing it to View, so the view is not
     * made clickable as a whole.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }
}
