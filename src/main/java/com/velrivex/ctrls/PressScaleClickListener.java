/*
 * Plays a shrink-and-return scale animation on a clicked view and then reports the release to
 * subclasses through onReleased. onClick records the view and calls press, which marks the view
 * pressed, stores its size, calls onPressStart and starts the press animator. That animator's end
 * listener calls release and then re-enables clicks. The ready and pressed flags are shared with
 * the listeners, so a click that arrives while an animation runs does nothing.
 */
package com.velrivex.ctrls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * 按钮按下时有放大缩小的动效
 */
public abstract class PressScaleClickListener implements View.OnClickListener {

    /**
     * Instance initializers, scaleUpdateListener below included, run before the constructor body,
     * so the animators are built with these defaults.
     */
    protected float scaleFactor = 0.9f;
    protected int duration = 300;
    protected ValueAnimator pressAnimator;
    protected ValueAnimator releaseAnimator;
    protected boolean ready = true;
    protected boolean pressed = false;
    protected Rect sizeRect;
    protected View targetView;

    public PressScaleClickListener() {
        // Values run from 1.0 to scaleFactor and back to 1.0. With 0.9 and 300 ms, the view
        // shrinks to 90% and returns to full size within 300 ms, and then onReleased runs.
        pressAnimator = ValueAnimator.ofFloat(1.0f, scaleFactor, 1.0f);
        pressAnimator.setDuration(duration);
        pressAnimator.addUpdateListener(scaleUpdateListener);
        pressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                ready = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // release runs before ready is reset, so a click fired from inside onReleased is
                // still ignored.
                release();
                ready = true;
            }
        });

        pressAnimator.setInterpolator(new DecelerateInterpolator());

        releaseAnimator = ValueAnimator.ofFloat(scaleFactor, 1.0f);
        releaseAnimator.setDuration(duration);
        releaseAnimator.addUpdateListener(scaleUpdateListener);
        releaseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                ready = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ready = true;
            }
        });

        sizeRect = new Rect(0, 0, 0, 0);
    }

    public PressScaleClickListener (float scaleFactor, int duration) {
        // The animators are first built with the defaults, then the setters rewrite their values
        // and durations.
        this();
        setScaleFactor(scaleFactor);
        setDuration3(duration);
    }


    protected ValueAnimator.AnimatorUpdateListener scaleUpdateListener = new ValueAnimator.AnimatorUpdateListener () {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (Float) animation.getAnimatedValue();
            targetView.setScaleX(value);
            targetView.setScaleY(value);
        }
    };

    protected void press() {
        targetView.setPressed(true);
        pressed = true;
        // Only right and bottom are written and left and top stay 0, so the rect holds the view's
        // width and height at press time.
        sizeRect.right = targetView.getWidth();
        sizeRect.bottom = targetView.getHeight();
        onPressStart(targetView);

        // A factor of 1.0 leaves nothing to animate, so no animator starts, ready stays true and
        // the view is released at once.
        if (scaleFactor == 1.0f) {
            release();
            return;
        }
        pressAnimator.start();
    }

    private void release() {
        pressed = false;
        targetView.setPressed(false);
        onReleased(targetView);
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
        pressAnimator.setFloatValues(1.0f, scaleFactor, 1.0f);
        releaseAnimator.setFloatValues(this.scaleFactor, 1.0f);
    }

    public void setDuration3(int duration) {
        this.duration = duration;
        pressAnimator.setDuration(duration);
        releaseAnimator.setDuration(duration);
    }

    public abstract void onReleased(View targetView);

    public void onPressStart(View targetView) {}

    @Override
    public void onClick(View v) {
        // A click is dropped while either animator runs. A click from a different view is also
        // dropped while a press is still marked active.
        if (!ready)return;
        if (targetView != v){
            if (pressed){
                return;
            }
        }
        targetView = v;
        press();
    }
}
