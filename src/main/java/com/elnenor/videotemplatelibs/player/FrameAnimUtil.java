/*
 * Runs one frame transform animation at a time. A ValueAnimator going from 0 to 1 feeds its
 * progress into a GestureTransformer, which is given the extra rotation and scale-type override at
 * the start and the frame to finish on at the end. A static state flag makes any call made while
 * an animation runs return without starting anything.
 */
package com.elnenor.videotemplatelibs.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.elnenor.videotemplatelibs.gles.filter.common.entry.FrameBase;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.GestureTransformer;

/**
 * Description: 帧画面动画工具类
 */
public class FrameAnimUtil {

    private enum Status {
        idle, starting
    }

    /**
     * Shared by all callers and set back to idle only in onAnimationEnd.
     */
    private static volatile Status state = Status.idle;

    /**
     * 动画
     *
     * @param transformer
     * @param frame
     * @param degree
     * @param duration
     */
    public static void animate(final GestureTransformer transformer
            , final FrameBase frame, final float degree, final int gravity
            , long duration, AnimationCallback callback) {
        // A null transformer or a running animation makes the call return without starting an
        // animation or invoking the callback.
        if (transformer == null || state != Status.idle) return;
        state = Status.starting;

        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
        va.setDuration(duration);
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {//动画开始状态，设置额外旋转角度
                transformer.startAnimation();
                transformer.setExtraDegree(degree);
                transformer.setScaleTypeOverride(gravity);
                if (callback != null) callback.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                transformer.endAnimation(frame);
                state = Status.idle;
                if (callback != null) callback.onEnd();
            }
        });
        // On each animation frame the animated fraction, from 0 to 1 over duration milliseconds,
        // is passed to the transformer.
        va.addUpdateListener(animation -> transformer.setAnimationProgress((Float) animation.getAnimatedValue()));
        va.start();
    }

    public interface AnimationCallback {
        void onStart();

        void onEnd();
    }

}
