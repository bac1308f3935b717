/*
 * Draws a quadratic curve between the two top corners, inset 10 px, with its control point below
 * the center, plus guide lines and markers at the three points. A vertical drag, read through a
 * GestureDetector that the touch listener feeds, raises or lowers the control point. On finger
 * lift an animator bounces the control depth down to rest. The animating flag tells onDraw to keep
 * the animated value instead of rebuilding it from the drag.
 */
package com.elnenor.beautymall.views.note;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

public class ElasticLineView extends View implements GestureDetector.OnGestureListener {
    private Paint curvePaint;
    private Paint pointPaint;
    private Paint guidePaint;
    /**
     * -1 means no gesture has happened yet, so onDraw uses the full height; onDown resets it to 0
     * at the start of each touch.
     */
    private float scrollOffset = -1;
    private int animatedHeight;
    private boolean animating;
    /**
     * Initialized at declaration, so it already exists when the constructor installs the touch
     * listener that feeds it.
     */
    GestureDetector gestureDetector = new GestureDetector(this);

    public ElasticLineView(Context context) {
        this(context, null);
    }

    public ElasticLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ElasticLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        curvePaint.setAntiAlias(true);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(5);
        curvePaint.setColor(Color.RED);

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setColor(Color.GREEN);

        guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guidePaint.setAntiAlias(true);
        guidePaint.setStyle(Paint.Style.FILL);
        guidePaint.setColor(Color.BLUE);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                // Returning false lets the event go on to onTouchEvent, which runs the release
                // animation.
                return false;
            }
        });
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        scrollOffset = 0;
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Leaves 10 px margins on both sides, so a view 220 px wide gives a 200 px span.
        int width = (int) (getWidth() - 10 * 2);
        int height;
        if (!animating) {
            height = (int) (getHeight() - 10 * 2);
            animatedHeight = height;
            if (scrollOffset != -1) {
                // Example: a height of 220 leaves 200; dragging up 50 px makes scrollOffset 50 and
                // animatedHeight 150, which raises the control point.
                animatedHeight = (int) (height - scrollOffset);
            }
        }
        Path path = new Path();
        path.moveTo(10, 10);
        // The control point sits at 10 + animatedHeight, but the curve's lowest point is only half
        // that depth, because a quadratic's midpoint lies halfway between the chord and the
        // control point.
        path.quadTo(10 + width / 2, 10 + animatedHeight, 10 + width, 10);
        canvas.drawPath(path, curvePaint);
        canvas.drawLine(10, 10, 10 + width / 2, 10 + animatedHeight, guidePaint);
        canvas.drawLine(10 + width, 10, 10 + width / 2, 10 + animatedHeight, guidePaint);
        canvas.drawLine(10 + width / 2, 0, 10 + width / 2, 0 + animatedHeight, guidePaint);
        canvas.drawCircle(10, 10, 10, pointPaint);
        canvas.drawCircle(10 + width / 2, 10 + animatedHeight, 10, pointPaint);
        canvas.drawCircle(10 + width, 10, 10, pointPaint);
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        // distanceY is the previous Y minus the current Y, so upward drags add to the offset and
        // downward drags subtract from it.
        scrollOffset += v1;
        Log.i("今晚打老虎", "onScroll: " + v1);
        Log.i("今晚打老虎", "onScroll: " + scrollOffset);
        invalidate();
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each bounce is half the last: a starting height of 160 gives 160, 0, 80, 0, 40, 0, 20,
        // 0, 10, 0 over 1000 ms.
        final int distance = animatedHeight;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Log.i("今晚打老虎", "onTouchEvent:    event：" + event.getAction());
            ValueAnimator valueAnimator = ValueAnimator.ofInt(distance, 0, distance / 2, 0, distance / 4, 0, distance / 8, 0, distance / 16, 0);
            valueAnimator.setDuration(1000);
            valueAnimator.start();
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    animating = true;
                    int animatedValue = (Integer) valueAnimator.getAnimatedValue();
                    Log.i("今晚打老虎", "onTouchEvent:           animatedValue：" + animatedValue);
                    animatedHeight = animatedValue;
                    invalidate();
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // scrollOffset keeps the last drag until the next onDown, so the next redraw
                    // rebuilds the dragged height.
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        // ACTION_UP only arrives if the gesture's ACTION_DOWN was consumed. super does that only
        // when the view is clickable or long-clickable, so the event is consumed here regardless.
        super.onTouchEvent(event);
        return true;
    }
}
