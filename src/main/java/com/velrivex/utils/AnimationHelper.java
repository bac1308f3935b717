/*
 * Adds or removes a child view of a container, playing a view animation picked by a type constant.
 * The IN constants (1 to 5) work only with showWithAnimation and the OUT constants (6 to 10) only
 * with hideWithAnimation. Any other type leaves the animation null, so the view is added or
 * removed at once with no animation. runAfterAnimation instead schedules a callback on the main
 * thread after the summed frame durations of a frame animation.
 */
package com.velrivex.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.res2.AnimResources;

public class AnimationHelper
{
    /**
     * Types 1 to 5 choose an entry animation and 6 to 10 an exit animation. Passing an OUT type to
     * showWithAnimation gives no animation.
     */
    public static final int ANIMATION_RIGHT_IN = 1;
    public static final int ANIMATION_LEFT_IN = 2;
    public static final int ANIMATION_BOTTOM_IN = 3;
    public static final int ANIMATION_TOP_IN = 4;
    public static final int ANIMATION_ALPHA_IN = 5;
    public static final int ANIMATION_RIGHT_OUT = 6;
    public static final int ANIMATION_LEFT_OUT = 7;
    public static final int ANIMATION_BOTTOM_OUT = 8;
    public static final int ANIMATION_TOP_OUT = 9;
    public static final int ANIMATION_ALPHA_OUT = 10;

    public static void showWithAnimation(Context context, ViewGroup container, View view, int type) {
        Animation anim = null;
        switch (type) {
            case ANIMATION_RIGHT_IN:
                anim = AnimationUtils.loadAnimation(context, AnimResources.animated_slide_right_in);
                break;
            case ANIMATION_LEFT_IN:
                anim = AnimationUtils.loadAnimation(context, AnimResources.animated_slide_left_in);
                break;
            case ANIMATION_BOTTOM_IN:
                anim = AnimationUtils.loadAnimation(context, AnimResources.animated_slide_bottom_in);
                break;
            case ANIMATION_TOP_IN:
                anim = AnimationUtils.loadAnimation(context, AnimResources.animated_slide_top_in);
                break;
            case ANIMATION_ALPHA_IN:
                anim = AnimationUtils.loadAnimation(context, AnimResources.anim_alpha_in);
                break;
        }

        // instanceof is also false for null, so an unmatched type falls through to the plain
        // addView branch below.
        if (container != null && view != null && anim instanceof Animation) {
            // The view is added invisible and made visible in onAnimationStart, so it is not drawn
            // at its final place before the first animation frame.
            view.setVisibility(View.INVISIBLE);
            container.addView(view);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(anim);
        } else if (container != null && view != null) {
            container.addView(view);
        }
    }


    public static void hideWithAnimation(Context context, ViewGroup container, View view, int type,
                                         Animation.AnimationListener listener) {
        Animation anim = null;
        switch (type) {
            case ANIMATION_RIGHT_OUT:
                anim = AnimationUtils.loadAnimation(context, AnimResources.animated_slide_right_out);
                break;
            case ANIMATION_LEFT_OUT:
                anim = AnimationUtils.loadAnimation(context, AnimResources.animated_slide_left_out);
                break;
            case ANIMATION_BOTTOM_OUT:
                anim = AnimationUtils.loadAnimation(context, AnimResources.animated_slide_bottom_out);
                break;
            case ANIMATION_TOP_OUT:
                anim = AnimationUtils.loadAnimation(context, AnimResources.animated_slide_top_out);
                break;
            case ANIMATION_ALPHA_OUT:
                anim = AnimationUtils.loadAnimation(context, AnimResources.anim_alpha_out);
                break;
        }

        // Nothing happens unless the view is currently a child of the container, so hiding twice
        // is a no-op.
        if (container != null && view != null && container.indexOfChild(view) != -1
                && anim instanceof Animation) {
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (listener != null) {
                        listener.onAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view is hidden and detached before the caller's onAnimationEnd runs, so
                    // the caller already sees it removed.
                    view.setVisibility(View.GONE);
                    container.removeView(view);
                    if (listener != null) {
                        listener.onAnimationEnd(animation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    if (listener != null) {
                        listener.onAnimationRepeat(animation);
                    }
                }
            });
            view.startAnimation(anim);
        } else if (container != null && view != null && container.indexOfChild(view) != -1) {
            // In this branch the view is removed at once and the caller's listener is never
            // invoked.
            container.removeView(view);
        }
    }

    /**
     * Sums the duration of every frame and posts the callback on the main looper after that many
     * milliseconds. For example, three frames of 100 ms fire it 300 ms after this call. The timer
     * starts when this method is called, not when the drawable starts. A zero total or a null
     * callback schedules nothing.
     */
    public static void runAfterAnimation(AnimationDrawable anim, AnimationEndCallback callback) {
        int sum = 0;
        for (int i = 0; i < anim.getNumberOfFrames(); ++i) {
            sum += anim.getDuration(i);
        }


        if (sum > 0 && callback != null) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onAnimationDone();
                }
            }, sum);
        }
    }

    /**
     * Called on the main thread once the delay computed by runAfterAnimation has passed.
     */
    public interface AnimationEndCallback {
        void onAnimationDone();
    }
}
