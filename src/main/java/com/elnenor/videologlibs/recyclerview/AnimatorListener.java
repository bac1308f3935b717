/*
 * Implements both listener interfaces with empty bodies, so one subclass instance can be passed to
 * addListener and to addUpdateListener.
 */
package com.elnenor.videologlibs.recyclerview;

import android.animation.Animator;
import android.animation.ValueAnimator;

/**
 * 动画监听：五个回调（含每帧更新）默认什么都不做，只需覆写关心的那个
 */
public class AnimatorListener implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    /**
     * Runs each frame only for an instance also registered through addUpdateListener.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
    }
}
