/*
 * Starts view animations and value animators in one call each. The view methods share one pattern:
 * return silently on a null view, build the animation, set duration and listener, then call
 * startAnimation, which replaces any animation already running on that view. alphaAnimation,
 * startAlphaAnim and startLoadingAnimation only forward to alpha and startRotate.
 */
package com.elnenor.videologlibs.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

/**
 * 界面动画的小工具：透明度、缩放、旋转
 */
public class AnimUtils {

    // 启动一个从 from 到 to 的数值动画
    public static ValueAnimator ofFloat(long duration, float from, float to, ValueAnimator.AnimatorUpdateListener listener) {
        // Started before returning, so the caller gets a running animator to keep for cancel or
        // end; a null listener just means no per-frame callback.
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        if (listener != null) {
            animator.addUpdateListener(listener);
        }
        animator.start();
        return animator;
    }

    public static void alpha(View view, long duration, long startOffset, float from, float to,
                             boolean fillAfter, Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        // Without fillAfter the view drops back to its own alpha when the animation ends; with it
        // the end value stays shown.
        animation.setFillAfter(fillAfter);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    public static void alphaAnimation(View view, long duration, long startOffset, float from, float to,
                                      boolean fillAfter, Animation.AnimationListener listener) {
        alpha(view, duration, startOffset, from, to, fillAfter, listener);
    }

    public static void startAlphaAnim(View view, long duration, long startOffset, float from, float to,
                                      boolean fillAfter, Animation.AnimationListener listener) {
        alpha(view, duration, startOffset, from, to, fillAfter, listener);
    }

    // 以中心为轴缩放
    public static void scale(View view, float from, float to, long duration, boolean fillAfter,
                             Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        // Both axes use the same from and to, pivoting at half the view's own width and height, so
        // the view grows or shrinks about its center.
        ScaleAnimation animation = new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        animation.setFillAfter(fillAfter);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    // 先缩放，再在 fadeOffset 之后淡出/淡入
    public static void scaleAndFade(View view, long scaleDuration, float scaleFrom, float scaleTo,
                                    long fadeDuration, long fadeOffset, float alphaFrom, float alphaTo,
                                    Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        // false lets each child keep its own interpolator; both children start together and
        // fadeOffset only delays the fade, e.g. scale 300 ms with fadeOffset 200 and fadeDuration
        // 100 fades from 200 to 300 ms.
        AnimationSet set = new AnimationSet(false);
        ScaleAnimation scale = new ScaleAnimation(scaleFrom, scaleTo, scaleFrom, scaleTo,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(scaleDuration);
        set.addAnimation(scale);
        AlphaAnimation alpha = new AlphaAnimation(alphaFrom, alphaTo);
        alpha.setDuration(fadeDuration);
        alpha.setStartOffset(fadeOffset);
        set.addAnimation(alpha);
        // There is no fillAfter parameter: the set always keeps its final scale and alpha.
        set.setFillAfter(true);
        set.setAnimationListener(listener);
        view.startAnimation(set);
    }

    // 不停地转圈（加载中）
    public static void startRotate(View view, long duration) {
        if (view == null) {
            return;
        }
        RotateAnimation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        // Repeats without end; it stops only when the view's animation is cleared or replaced.
        animation.setRepeatCount(Animation.INFINITE);
        // A linear interpolator keeps the speed constant, so the turn doesn't slow at each 360
        // degree wrap.
        animation.setInterpolator(new LinearInterpolator());
        view.startAnimation(animation);
    }

    public static void startLoadingAnimation(View view, long duration) {
        startRotate(view, duration);
    }
}
