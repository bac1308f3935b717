/*
 * Adapts Android's three-method animation listener to a single end callback. Start and repeat
 * events are ignored. onAnimationEnd passes the finished animation to the callback that was set
 * last.
 */
package com.velrivex.common.circle;

import android.view.animation.Animation;

public class AnimationEndDispatcher implements Animation.AnimationListener {

    private AnimationEndCallback listener;

    public void setListener(AnimationEndCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A null callback is allowed; the end event is then dropped.
        if (listener != null) {
            listener.onEnd(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * 动画执行结束后的回调接口
     */
    public interface AnimationEndCallback {
        void onEnd(Animation animation);
    }
}
