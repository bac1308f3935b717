/*
 * Draws a white card whose top edge sits mBackgroundHeight pixels above the view's bottom. Its
 * lower corners are pushed below the view, so only the top corners show as rounded.
 * setBackgroundHeight changes that height either at once or through a ValueAnimator that redraws
 * on each frame. The listener hears when a change finishes, but not when a newer call cuts it
 * short. clickOutsideBackground uses the same height to tell taps above the card from taps on it.
 */
package com.elnenor.socialitylib.audiorecord;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The white card of the voice recording page: a rectangle with rounded top corners standing on
 * the bottom of the screen, whose height grows or shrinks with an animation between the page's
 * steps.
 */
public class RoundedRectBackground extends View {

    public interface HeightChangeCompleteListener {
        void complete();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * 16 dp converted to pixels; at density 3 this is 48 px.
     */
    private final float mRadius;
    private int mBackgroundHeight;
    private ValueAnimator mAnimator;
    private HeightChangeCompleteListener mListener;

    public RoundedRectBackground(Context context) {
        super(context);
        mPaint.setColor(Color.WHITE);
        mRadius = 16 * context.getResources().getDisplayMetrics().density;
    }

    public void setHeightChangeCompleteListener(HeightChangeCompleteListener listener) {
        mListener = listener;
    }

    /** Moves the card's height to height over duration ms after delay ms; 0 ms sets it at once. */
    public void setBackgroundHeight(int height, int duration, int delay) {
        // Cancelling first means the new animation starts from whatever height was reached, and
        // the old one's listener skips complete.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // When both values are zero or less, the height jumps and complete fires before this
        // method returns.
        if (duration <= 0 && delay <= 0) {
            mBackgroundHeight = height;
            invalidate();
            if (mListener != null) {
                mListener.complete();
            }
            return;
        }
        // Starts from the current height, so back-to-back calls move on smoothly from wherever the
        // card is.
        mAnimator = ValueAnimator.ofInt(mBackgroundHeight, height);
        mAnimator.setDuration(Math.max(0, duration));
        mAnimator.setStartDelay(Math.max(0, delay));
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mBackgroundHeight = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // onAnimationEnd also runs after a cancel, so this flag stops a cancelled animation
            // from reporting complete.
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCanceled && mListener != null) {
                    mListener.complete();
                }
            }
        });
        mAnimator.start();
    }

    public int getBackgroundHeight() {
        return mBackgroundHeight;
    }

    /** True when a touch at this y (in this view) is above the card. */
    public boolean clickOutsideBackground(int y) {
        // In a 2000 px view with a 600 px card, y 1399 is outside the card and y 1400 is on it.
        return y < getHeight() - mBackgroundHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the parent sets no height limit, the view measures to the card's height; otherwise
        // it takes the size it is offered.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? mBackgroundHeight : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getHeight() - mBackgroundHeight;
        // The bottom extends mRadius past the view's edge, so the lower rounded corners are
        // clipped off and the visible bottom stays square.
        mRect.set(0, top, getWidth(), getHeight() + mRadius);
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
    }
}
