/*
 * Runs paired page transitions in which one view leaves while another enters, both driven by one
 * AnimatorSet over the given duration. doAnim picks a horizontal slide or a cross-fade from a type
 * code. Each variant passes the set's start and end to the caller's listener. Slide distances come
 * from ShareData.m_screenWidth.
 */
package cn.garmevio.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.tianutils.ShareData;

public class PageAnimUtil
{
	/**
	 * Type 1 moves both views rightwards, type 16 moves them leftwards and type 8 cross-fades; any
	 * other type starts nothing, so the listener is never called.
	 */
	public static void doAnim(int type, View outView, View inView, int duration, final AnimatorHolder.AnimatorListener listener)
	{
		if(type == 1)
		{
			doTranLeftAnim(outView, inView, duration, listener);
		}
		else if(type == 16)
		{
			doTranRightAnim(outView, inView, duration, listener);
		}
		else if(type == 8)
		{
			doAlphaAnim(outView, inView, duration, listener);
		}
	}

	public static void doTranLeftAnim(View outView, View inView, int duration, final AnimatorHolder.AnimatorListener listener)
	{
		AnimatorSet animSet = new AnimatorSet();
		// Cancellation is not reported on its own; AnimatorSet still calls onAnimationEnd after a
		// cancel, so the listener gets onEnd either way.
		animSet.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animator) {
				listener.onStart();
			}

			@Override
			public void onAnimationEnd(Animator animator)
			{
				listener.onEnd();
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});

		// The outgoing view travels from its place to one screen width right while the incoming
		// view comes in from one width left, so on a 1080-wide screen they run 0→1080 and -1080→0
		// and stay edge to edge.
		ObjectAnimator oa1 = ObjectAnimator.ofFloat(outView,"translationX",0,ShareData.m_screenWidth);
		ObjectAnimator oa2 = ObjectAnimator.ofFloat(inView,"translationX",-ShareData.m_screenWidth, 0);

		animSet.play(oa1).with(oa2);
		// The set's duration overrides each child's, keeping both views in step.
		animSet.setDuration(duration);
		animSet.start();
	}

	public static void doTranRightAnim(View outView, View inView, int duration, final AnimatorHolder.AnimatorListener listener)
	{
		AnimatorSet animSet = new AnimatorSet();
		animSet.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animator) {
				listener.onStart();
			}

			@Override
			public void onAnimationEnd(Animator animator)
			{
				listener.onEnd();
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});

		// This is the mirror of the left slide: the outgoing view runs 0→-width and the incoming
		// view runs width→0.
		ObjectAnimator oa1 = ObjectAnimator.ofFloat(outView,"translationX",0, -ShareData.m_screenWidth);
		ObjectAnimator oa2 = ObjectAnimator.ofFloat(inView,"translationX", ShareData.m_screenWidth, 0);

		animSet.play(oa1).with(oa2);
		animSet.setDuration(duration);
		animSet.start();
	}

	public static void doAlphaAnim(View outView, View inView, int duration, final AnimatorHolder.AnimatorListener listener)
	{
		AnimatorSet animSet = new AnimatorSet();
		animSet.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animator) {
				listener.onStart();
			}

			@Override
			public void onAnimationEnd(Animator animator)
			{
				listener.onEnd();
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});

		// Both animators share one duration and interpolator, so the outgoing alpha always equals
		// 1 minus the incoming alpha.
		ObjectAnimator oa1 = ObjectAnimator.ofFloat(outView,"alpha",1, 0);
		ObjectAnimator oa2 = ObjectAnimator.ofFloat(inView,"alpha", 0, 1);

		animSet.play(oa1).with(oa2);
		animSet.setDuration(duration);
		animSet.start();
	}

	/**
	 * This returns a fixed 300 that does not depend on any input.
	 */
	public static int getAppDuration()
	{
		return 300;
	}
}
