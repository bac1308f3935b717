/*
 * Draws a filled quadratic curve along the right edge whose middle bulges left by an amount set
 * through setDistancePer, as a percentage of the width. On finger lift the bulge animates back to
 * rest through a shrinking bounce. While the animator drives the offset, the animating flag stops
 * onDraw from recomputing it from the percentage. Debug mode, which is fixed off, swaps the colors
 * and adds control-point overlays.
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
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.elnenor.beautymall.DimenRes2;

public class ElasticLineHorizontalView extends View {
    private Paint linePaint;
    private Paint debugStrokePaint;
    private Paint debugFillPaint;
    private Paint debugLinePaint;
    private boolean debugMode = false;
    private float distancePercent;
    private float baseDistance;
    private float offset;
    private boolean animating;
    private float inset;
    /**
     * Static, so all instances share it; it stays 0 unless debug mode sets it to 10 in onDraw,
     * which pulls the curve ends in by that radius.
     */
    private static float circleRadius;

    public ElasticLineHorizontalView(Context context) {
        this(context, null);
    }

    public ElasticLineHorizontalView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ElasticLineHorizontalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(5);
        linePaint.setColor(debugMode ? Color.YELLOW : Color.parseColor("#fafafa"));
        linePaint.setAlpha(debugMode ? 88 : 255);
        // Extra leftward shift added to the control point in onDraw.
        inset = context.getResources().getDimension(DimenRes2.x10);
        if (debugMode) {
            debugStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            debugStrokePaint.setAntiAlias(true);
            debugStrokePaint.setStyle(Paint.Style.STROKE);
            debugStrokePaint.setStrokeWidth(5);
            debugStrokePaint.setColor(Color.RED);
            debugFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            debugFillPaint.setAntiAlias(true);
            debugFillPaint.setStyle(Paint.Style.FILL);
            debugFillPaint.setColor(Color.GREEN);
            debugLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            debugLinePaint.setAntiAlias(true);
            debugLinePaint.setStyle(Paint.Style.FILL);
            debugLinePaint.setColor(Color.BLUE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (debugMode) {
            circleRadius = 10;
        }
        // With circleRadius 0 the curve runs from (width, 0) to (width, height), along the right
        // edge.
        int startX = (int) (0 - circleRadius) + getWidth();
        int startY = (int) (circleRadius + 0);
        int endY = (int) (getHeight() + startY - circleRadius * 2);
        if (!animating) {
            // A percentage of the width: 30 on a 200 px view gives an offset of 60. baseDistance
            // keeps this value as the starting point of the release animation.
            offset = baseDistance = distancePercent * 1.0f * getWidth() / 100;
        }
        // For a view 346 px tall this is 346 / 3.46, truncated to 99.
        int hypotenuse = (int) (Math.abs(startY - endY) / (2 * Math.sqrt(3)));
        float maxOffset = 0.5f * getResources().getDimension(DimenRes2.x132);
        // When offset equals maxOffset, the control point moves left by hypotenuse plus inset; the
        // curve's midpoint lies halfway between the edge and the control point, so it bulges half
        // that far.
        int controllerX = (int) (startX - offset * hypotenuse / maxOffset) - (int) inset;//移动效果，需要减去那边填充的量
        int controllerY = getHeight() / 2 + startY;
        Path path = new Path();
        path.moveTo(startX, startY);
        path.quadTo(controllerX, controllerY, startX, endY);
        // FILL closes the path with a straight line back to the start, so the whole area between
        // the right edge and the curve is painted.
        canvas.drawPath(path, linePaint);
        if (debugMode) {
            canvas.drawPath(path, debugStrokePaint);
            canvas.drawLine(startX, startY, controllerX, controllerY, debugLinePaint);
            canvas.drawLine(controllerX, controllerY, startX, endY, debugLinePaint);
            canvas.drawLine(0, controllerY, getWidth(), controllerY, debugLinePaint);
            canvas.drawCircle(startX, startY, 10, debugFillPaint);
            canvas.drawCircle(controllerX, controllerY, circleRadius, debugFillPaint);
            canvas.drawCircle(startX, endY, circleRadius, debugFillPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int distance = (int) baseDistance;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The keyframes alternate with rest and shrink by half each time: a baseDistance of 60
            // gives 60, 0, 90, 0, 45, 0, 22, 0, 11, 0, spread over 1000 ms.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(distance, 0, 3 * distance / 2, 0, 3 * distance / 4, 0, 3 * distance / 8, 0, 3 * distance / 16, 0);
            valueAnimator.setDuration(1000);
            valueAnimator.start();
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Set on every frame, so onDraw uses the animated offset instead of the
                    // percentage.
                    animating = true;
                    int animatedValue = (Integer) valueAnimator.getAnimatedValue();
                    offset = animatedValue;
                    invalidate();
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The next redraw recomputes offset from distancePercent again.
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
        // ACTION_UP arrives only if super consumed the gesture's ACTION_DOWN, and View does that
        // only for clickable or long-clickable views.
        return super.onTouchEvent(event);
    }

    /**
     * Not clamped; a value of 100 gives an offset equal to the full width.
     */
    public void setDistancePer(float distancePer) {
        distancePercent = distancePer;
        invalidate();
    }
}
