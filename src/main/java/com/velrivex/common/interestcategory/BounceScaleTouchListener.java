/*
 * Adds a bounce to a press-to-scale touch listener: on release, a shrunken view grows past full
 * size to 1.1 and then settles back to 1.0 over 100 ms. performClick cancels the press animation,
 * then either fires onClick at once or runs the overshoot, whose end starts the settle step.
 */
package com.velrivex.common.interestcategory;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

import cn.garmevio.utils.ScaleTouchListener;

public class BounceScaleTouchListener extends ScaleTouchListener
{
    /**
     * The activity's anonymous subclass overrides this with its tile toggle.
     */
    @Override
    public void onClick(View v)
    {
        throw null;
    }

    @Override
    protected void performClick(final View view)
    {
        pressAnimator.cancel();

        // With no shrink to undo, or a press scale of 1 (which would also zero the divisor below),
        // the click fires at once, posted to targetView's queue when one is set.
        if (view.getScaleX() == 1.0f || pressScale == 1.0f)
        {
            if (targetView != null)
            {
                targetView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        onClick(view);
                    }
                });
            }
            else
            {
                onClick(view);
            }
            return;
        }

        // 添加放大动效
        releaseAnimator.setFloatValues(view.getScaleX(), 1.1f);
        // Time grows with how far the view shrank, e.g. scaleX 0.95, pressScale 0.9,
        // restoreDuration 200 gives 0.05 × 200 / 0.1 = 100 ms.
        int duration = (int)((1.0f - view.getScaleX()) * restoreDuration / (1.0f - pressScale));
        releaseAnimator.setDuration(duration);

        // A fresh listener is added on each release; Android also calls onAnimationEnd after a
        // cancel, so the listener removes itself either way.
        releaseAnimator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // 恢复
                // The settle runs on an animator of its own: restarting releaseAnimator would
                // fire its click listener a second time.
                animation.removeListener(this);
                ValueAnimator settleAnimator = ValueAnimator.ofFloat(1.1f, 1.0f);
                settleAnimator.setDuration(100);
                settleAnimator.addUpdateListener(scaleListener);
                settleAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
        });
        releaseAnimator.start();
    }
}
