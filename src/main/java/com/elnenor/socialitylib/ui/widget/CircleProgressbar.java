/*
 * Draws a progress ring: a faint full circle as the track, with a white arc over it whose sweep is
 * mProgress / mMaxProgress of 360 degrees, starting at twelve o'clock. The setters clamp the value
 * into 0..mMaxProgress and request a redraw. setProgressWithAnimation instead steps mProgress
 * through a ValueAnimator, so each frame redraws through onDraw.
 */
package com.elnenor.socialitylib.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top by progress out of maxProgress.
 */
public class CircleProgressbar extends View {

    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mMaxProgress = 100;
    private float mProgress;
    private ValueAnimator mAnimator;

    public CircleProgressbar(Context context) {
        this(context, null);
    }

    public CircleProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both strokes are 3dp converted to pixels, so the ring keeps the same thickness on any
        // screen density.
        float stroke = 3 * context.getResources().getDisplayMetrics().density;
        mBackPaint.setStyle(Paint.Style.STROKE);
        mBackPaint.setStrokeWidth(stroke);
        mBackPaint.setColor(0x33FFFFFF);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setColor(Color.WHITE);
    }

    public void setMaxProgress(int maxProgress) {
        // A max of zero or less becomes 1, so onDraw never divides by zero.
        mMaxProgress = maxProgress > 0 ? maxProgress : 1;
        invalidate();
    }

    public int getMaxProgress() {
        return mMaxProgress;
    }

    public void setProgress(long progress) {
        // The value is clamped to 0..mMaxProgress; for example, 150 with a max of 100 stores 100.
        mProgress = Math.max(0, Math.min(progress, mMaxProgress));
        invalidate();
    }

    public int getProgress() {
        return (int) mProgress;
    }

    /** Moves the ring from where it is to progress over a short animation. */
    public void setProgressWithAnimation(int progress) {
        if (mAnimator != null) {
            // Cancelling first stops an earlier animation from writing mProgress alongside the new
            // one.
            mAnimator.cancel();
        }
        // The animation starts from the current value, which may be mid-animation, so the ring
        // moves on without a jump.
        mAnimator = ValueAnimator.ofFloat(mProgress, Math.max(0, Math.min(progress, mMaxProgress)));
        mAnimator.setDuration(300);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mBackPaint.getStrokeWidth() / 2;
        // The oval is inset by half the stroke, because the stroke is centred on the oval's edge
        // and would otherwise be cut off at the view's bounds.
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(mRect, 0, 360, false, mBackPaint);
        // -90 degrees is the top; for example, 25 of 100 sweeps 90 degrees, a quarter ring.
        canvas.drawArc(mRect, -90, 360f * mProgress / mMaxProgress, false, mProgressPaint);
    }
}
