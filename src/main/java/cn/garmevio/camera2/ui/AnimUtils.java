/*
 * Static helpers that fade views with property animations. fadeOut leaves a view GONE and fadeIn
 * makes it VISIBLE again; the two share the view's ViewPropertyAnimator and its listener. The add
 * and remove helpers attach a view before fading it in, or detach it from its group once a
 * fade-out ends.
 */
package cn.garmevio.camera2.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

public class AnimUtils
{
	public static void fadeOut(final View view, long duration)
	{
		if (view.getVisibility() == View.VISIBLE)
		{
			view.animate().alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					// Clears the listener so that later animations started through the same
					// animator do not hide the view again.
					view.animate().setListener(null);
					view.setVisibility(View.GONE);
				}
			});
		}
	}

	public static void addFadeIn(ViewGroup group, View view, long duration)
	{
		group.addView(view);
		ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", 0, 1f);
		anim.setDuration(duration);
		anim.start();
	}

	public static void fadeOutAndRemove(final ViewGroup group, final View view, long duration, long delay)
	{
		ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
		anim.setDuration(duration);
		anim.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				group.removeView(view);
			}
		});

		anim.setStartDelay(delay);
		anim.start();
	}

	public static void fadeIn(View view, long duration)
	{
		// A running fadeOut's listener would set the view GONE when its fade is cut short here.
		view.animate().setListener(null);
		// A hidden view starts from alpha 0 so that the fade can be seen; a visible view fades
		// from its current alpha.
		if (view.getVisibility() != View.VISIBLE)
		{
			view.setVisibility(View.VISIBLE);
			view.setAlpha(0f);
			view.animate().alpha(1f).setDuration(duration);
		}
		else
		{
			view.animate().alpha(1f).setDuration(duration);
		}
	}


	public static void removeFadeOut(ViewGroup group, View view, long delay)
	{
		fadeOutAndRemove(group, view, 300, delay);
	}
}
