/*
 * Plays page switch animations between two views. playTransition maps type 1 to a rightward slide,
 * 16 to a leftward slide and 8 to a cross-fade, and does nothing for other codes. Each animation
 * runs both views together in an AnimatorSet for the given duration and forwards its start and end
 * to the AnimatorListener.
 */
package cn.garmevio.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.tianutils.ScreenUtils2;

public class PageTransitions
{

	public static int getDuration()
	{
		// A fixed 300, which is milliseconds when passed as a duration to the methods below.
		return 300;
	}

	public static void playTransition(int type, View fromView, View toView, int duration, AnimatorHolder.AnimatorListener listener)
	{
		if(type == 1)
		{
			slideTransition(fromView, toView, duration, listener);
		}
		else if(type == 16)
		{
			slideBackTransition(fromView, toView, duration, listener);
		}
		else if(type == 8)
		{
			fadeTransition(fromView, toView, duration, listener);
		}
	}

	// 淡入淡出
	public static void fadeTransition(final View fromView, View toView, int duration, final AnimatorHolder.AnimatorListener listener)
	{
		AnimatorSet animatorSet = new AnimatorSet();
		//动画监听 start()会调
		animatorSet.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animator)
			{
				listener.onStart();
			}

			@Override
			public void onAnimationEnd(Animator animator)
			{
				listener.onEnd();
			}

			@Override
			public void onAnimationCancel(Animator animator)
			{

			}

			@Override
			public void onAnimationRepeat(Animator animator)
			{

			}
		});
		// Both alphas are set for the whole run, so the incoming view starts invisible and the
		// outgoing one ends fully transparent.
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(fromView, "alpha", 1, 0);   // 设置透明度
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(toView, "alpha", 0, 1);
		animatorSet.play(animator1).with(animator2);
		animatorSet.setDuration(duration);
		animatorSet.start();
	}

	// 向右推移
	public static void slideTransition(final View fromView, View toView, int duration, final AnimatorHolder.AnimatorListener listener)
	{
		AnimatorSet animatorSet = new AnimatorSet();
		//动画监听 start()会调
		animatorSet.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animator)
			{
				listener.onStart();
			}

			@Override
			public void onAnimationEnd(Animator animator)
			{
				listener.onEnd();
			}

			@Override
			public void onAnimationCancel(Animator animator)
			{

			}

			@Override
			public void onAnimationRepeat(Animator animator)
			{

			}
		});
		// The outgoing view moves one screen width to the right while the incoming one enters from
		// the left; the translations stay at their end values after the run.
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(fromView, "translationX", 0, ScreenUtils2.screenWidth);
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(toView, "translationX", -ScreenUtils2.screenWidth, 0);
		animatorSet.play(animator1).with(animator2);
		animatorSet.setDuration(duration);
		animatorSet.start();
	}

	// 向左推移
	public static void slideBackTransition(final View fromView, View toView, int duration, final AnimatorHolder.AnimatorListener listener)
	{
		AnimatorSet animatorSet = new AnimatorSet();
		//动画监听 start()会调
		animatorSet.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animator)
			{
				listener.onStart();
			}

			@Override
			public void onAnimationEnd(Animator animator)
			{
				listener.onEnd();
			}

			@Override
			public void onAnimationCancel(Animator animator)
			{

			}

			@Override
			public void onAnimationRepeat(Animator animator)
			{

			}
		});
		// Mirror of slideTransition: the outgoing view leaves to the left and the incoming one
		// enters from the right.
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(fromView, "translationX", 0, -ScreenUtils2.screenWidth);
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(toView, "translationX", ScreenUtils2.screenWidth, 0);
		animatorSet.play(animator1).with(animator2);
		animatorSet.setDuration(duration);
		animatorSet.start();
	}
}
