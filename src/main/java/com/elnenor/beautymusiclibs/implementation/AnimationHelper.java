/*
 * Animates RecyclerView item heights. createMeasureAnimator measures an item's natural height at
 * its current width and animates from its current measured height to that target. When the
 * animation ends, it restores match-parent width and wrap-content height. expandItem builds on it
 * by hiding a child view during the measurement. fadeInItem builds on it by showing the child
 * first and fading it to full alpha after the height animation ends.
 */
package com.elnenor.beautymusiclibs.implementation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class AnimationHelper {

    /**
     * On each frame, HeightUpdateListener writes the animated int into the view's layout height.
     * The caller must start the returned animator.
     */
    public static Animator createHeightAnimator(View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(new int[]{start, end});
        animator.addUpdateListener(new HeightUpdateListener(view));
        return animator;
    }

    public static Animator createMeasureAnimator(RecyclerView.ViewHolder adapter) {
        int height = adapter.itemView.getMeasuredHeight();

        // Width is fixed to the current width and height is left unspecified, so the measured
        // height becomes the content's wrap height.
        adapter.itemView.measure(
                View.MeasureSpec.makeMeasureSpec(adapter.itemView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int targetHeight = adapter.itemView.getMeasuredHeight();
        Animator animator = createHeightAnimator(adapter.itemView, height, targetHeight);

        animator.addListener(new ShowAnimatorListener(adapter));
        // -1 and -2 are the platform's MATCH_PARENT and WRAP_CONTENT, so after the animation the
        // fixed pixel height is replaced by wrap-content.
        animator.addListener(new LayoutSizeListener(adapter.itemView, -1, -2));
        return animator;
    }

    public static void expandItem(@NonNull final BaseViewHolder holder, int position, final View view, AnimatorListenerAdapter listener) {
        // The target height is measured while the view is gone. The view is shown only after the
        // animator has been built.
        view.setVisibility(View.GONE);
        Animator animator = createMeasureAnimator(holder);
        view.setVisibility(View.VISIBLE);

        animator.addListener(listener);
        animator.start();
    }

    public static void fadeInItem(@NonNull final BaseViewHolder holder, int position, final View view, AnimatorListenerAdapter listener) {
        view.setVisibility(View.VISIBLE);
        Animator animator = createMeasureAnimator(holder);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // With a single value, the animation runs from the view's current alpha to 1.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{1.0F});
                objectAnimator.addListener(listener);
                objectAnimator.start();
            }
        });
        animator.start();
    }

    public static class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private final View view;

        public HeightUpdateListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
            layoutParams.height = ((Integer) animator.getAnimatedValue()).intValue();
            this.view.setLayoutParams(layoutParams);
        }
    }
}
