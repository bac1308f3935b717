/*
 * Shows and hides a view by animating its scale and alpha together over 200 ms with a
 * fast-out-slow-in curve, drawn on a hardware layer while it runs.
 */
package com.elnenor.beautymall.behavior;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * 悬浮按钮的出现和隐藏：缩放加透明度的动画
 */
public class FabVisibilityAnimator {

    private static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();
    private static final long DURATION = 200;

    public static void show(View view, ViewPropertyAnimatorListener listener) {
        // The view is made visible first so the grow-in can be seen. hide never changes
        // visibility, so a hidden view stays VISIBLE at scale 0 and alpha 0 unless the listener
        // does more.
        view.setVisibility(View.VISIBLE);
        ViewCompat.animate(view).scaleX(1f).scaleY(1f).alpha(1f).setDuration(DURATION)
                .setInterpolator(INTERPOLATOR).withLayer().setListener(listener).start();
    }

    public static void hide(View view, ViewPropertyAnimatorListener listener) {
        ViewCompat.animate(view).scaleX(0f).scaleY(0f).alpha(0f).setDuration(DURATION)
                .setInterpolator(INTERPOLATOR).withLayer().setListener(listener).start();
    }
}
