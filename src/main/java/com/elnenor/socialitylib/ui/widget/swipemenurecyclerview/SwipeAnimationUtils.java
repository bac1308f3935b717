package com.elnenor.socialitylib.ui.widget.swipemenurecyclerview;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Starts the sideways slides and fades of the chat page's panels and returns the running
 * animator, for callers that listen to its end.
 */
public class SwipeAnimationUtils {

    public static ObjectAnimator setTranslateAnimator(View view, float fromX, float toX, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", fromX, toX);
        animator.setDuration(duration);
        animator.start();
        return animator;
    }

    public static ObjectAnimator setAlpha(View view, float from, float to, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", from, to);
        animator.setDuration(duration);
        animator.start();
        return animator;
    }
}
