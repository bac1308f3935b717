/*
 * Gives animators a listener base with empty bodies, so an override of any one callback needs no
 * super call and never depends on the others.
 */
package com.elnenor.videologlibs.recyclerview;

import android.animation.Animator;

/**
 * 动画监听：四个回调默认什么都不做，只需覆写关心的那个
 */
public class SimpleAnimatorListener implements Animator.AnimatorListener {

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
}
