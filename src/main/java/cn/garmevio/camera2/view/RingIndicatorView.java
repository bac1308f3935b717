/*
 * Draws a white filled dot with a white ring around it, centred horizontally at an offset above
 * the view's bottom edge, and serves as its own click target. createToggleAnimator returns an
 * unstarted 350 ms animator that interpolates the offset, dot radius, stroke width and gap between
 * the start constants and end values, with the end offset supplied by the caller. Clicks are
 * detected only inside hitBounds, which is cleared when an animator is created and set again when
 * that animator ends. Drawing and hit handling both require setShow(true).
 */
package cn.garmevio.camera2.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;

import cn.garmevio.tianutils.ScreenUtils2;

public class RingIndicatorView extends View {

    /**
     * START values apply at animation fraction 0 and END values at fraction 1; the end offset
     * comes from targetBottomOffset.
     */
    private static final int START_BOTTOM_OFFSET = ScreenUtils2.toPx(110);
    private static final int START_RADIUS = ScreenUtils2.toPx(60);
    private static final int END_RADIUS = ScreenUtils2.toPx(32);
    private static final int START_STROKE = ScreenUtils2.toPx(7);
    private static final int END_STROKE = ScreenUtils2.toPx(4);
    private static final int START_GAP = ScreenUtils2.toPx(3);
    private static final int END_GAP = ScreenUtils2.toPx(2);

    private boolean show = false;
    private Paint paint;
    private RectF ringBounds;
    private float bottomOffset;
    private float radius;
    private float strokeWidth;
    private float gap;
    /**
     * Kept in a field so the animator's listeners read the offset passed to the latest
     * createToggleAnimator call.
     */
    private int targetBottomOffset;

    private RectF hitBounds;
    private OnClickListener clickListener;

    public RingIndicatorView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        bottomOffset = START_BOTTOM_OFFSET;
        radius = START_RADIUS;
        strokeWidth = START_STROKE;
        gap = START_GAP;
        ringBounds = new RectF();
        hitBounds = new RectF();
    }

    public Animator createToggleAnimator(boolean hide, int targetBottomOffset) {
        // Clearing the bounds makes the view ignore taps from the moment the animator is created
        // until it ends.
        hitBounds.setEmpty();
        float from = 0, to = 1;
        // Hiding swaps the endpoints, so the fraction runs from 1 to 0 and the values return to
        // their START sizes.
        if (hide) {
            from = 1;
            to = 0;
        }
        this.targetBottomOffset = targetBottomOffset;
        ValueAnimator anim = ValueAnimator.ofFloat(from, to);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                // Example: at fraction 0.5 the offset is START_BOTTOM_OFFSET plus half the
                // distance to the target.
                bottomOffset = START_BOTTOM_OFFSET + (RingIndicatorView.this.targetBottomOffset - START_BOTTOM_OFFSET) * f;
                radius = START_RADIUS + (END_RADIUS - START_RADIUS) * f;
                strokeWidth = START_STROKE + (END_STROKE - START_STROKE) * f;
                gap = START_GAP + (END_GAP - START_GAP) * f;
                ViewCompat.postInvalidateOnAnimation(RingIndicatorView.this);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The hit area is a fixed square of 80 converted units. It is centred horizontally
                // and vertically on the end offset: left = (width - side) / 2, top = height -
                // target - side / 2.
                int radius = ScreenUtils2.toPx(80);
                float l = (RingIndicatorView.this.getWidth() - radius) / 2f;
                float t = RingIndicatorView.this.getHeight() - RingIndicatorView.this.targetBottomOffset - radius / 2f;
                hitBounds.set(l, t, l + radius, t + radius);
            }
        });
        anim.setDuration(350);
        return anim;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!show) return;
        float cx = getWidth() / 2f;
        float cy = getHeight() - bottomOffset;
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // The stroke is centred on the arc path, so adding half of (stroke - 1) keeps the ring's
        // inner edge about gap units outside the dot. With radius 60, gap 3 and stroke 7, the ring
        // radius is 66.
        float ringRadius = radius + gap + (strokeWidth - 1) / 2;
        ringBounds.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
        canvas.drawArc(ringBounds, 0, 360, false, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While hidden, touches get the default View handling.
        if (!show) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (hitBounds.contains(x, y) && clickListener != null) {
                    clickListener.onClick(this);
                    return true;
                }
                break;
            // Consuming a DOWN inside the bounds is what makes the matching UP reach this view. An
            // UP inside the bounds then fires the click.
            case MotionEvent.ACTION_DOWN:
                if (hitBounds.contains(x, y)) {
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The override stores the listener without calling super, so clicks come only from the hit
     * test in onTouchEvent.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    public void setShow(boolean show) {
        // The view redraws only when the flag actually changes.
        if (this.show != show) {
            this.show = show;
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
