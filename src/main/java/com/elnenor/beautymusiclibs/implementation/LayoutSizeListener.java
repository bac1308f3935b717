/*
 * When the animation ends, this listener writes a fixed width and height into the target view's
 * layout params and reapplies them. AnimationHelper passes -1 and -2 to return an item to
 * match-parent width and wrap-content height.
 */
package com.elnenor.beautymusiclibs.implementation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class LayoutSizeListener extends AnimatorListenerAdapter {
    private final int height;
    private final View target;
    private final int width;

    public LayoutSizeListener(View view, int width, int height) {
        this.target = view;
        this.width = width;
        this.height = height;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ViewGroup.LayoutParams layoutParams = this.target.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        this.target.setLayoutParams(layoutParams);
    }
}
