package cn.garmevio.camera2.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * 动画工具类
 */
public class AnimatorUtils
{
	private AnimatorUtils()
	{

	}

	/**
	 * 默认时长
	 */
	public static final int DEFAULT_DURATION = 300;

	/**
	 * viewgroup 添加子view并添加一个透明度动画
	 *
	 * @param parent
	 * @param child
	 */
	public static void addView(ViewGroup parent, View child)
	{
		addView(parent, child, DEFAULT_DURATION);
	}

	/**
	 * viewgroup 添加子view并添加一个透明度动画
	 *
	 * @param parent
	 * @param child
	 */
	public static void addView(ViewGroup parent, View child, long duration)
	{
		// The child is attached first, then faded in from alpha 0 to 1.
		parent.addView(child);
		//添加透明度渐变动画
		ObjectAnimator animator = ObjectAnimator.ofFloat(child, "alpha", 0f, 1f);
		animator.setDuration(duration);
		animator.start();
	}

	/**
	 * viewgroup 移除子view并添加一个透明度动画
	 *
	 * @param parent
	 * @param child
	 */
	public static void removeView(ViewGroup parent, View child, long delay)
	{
		removeView(parent, child, DEFAULT_DURATION, delay);
	}

	/**
	 * viewgroup 移除子view并添加一个透明度动画
	 *
	 * @param parent
	 * @param child
	 */
	public static void removeView(ViewGroup parent, View child, long duration, long delay)
	{
		// Fades out first and removes the child only when the animation ends; with delay 200 and
		// duration 300 it leaves after about 500 ms.
		ObjectAnimator animator = ObjectAnimator.ofFloat(child, "alpha", 1f, 0f);
		animator.setDuration(duration);
		animator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				parent.removeView(child);
			}
		});
		animator.setStartDelay(delay);
		animator.start();
	}

	/**
	 * view 展示并添加一个透明度动画
	 *
	 * @param target
	 */
	public static void showView(View target, long duration)
	{
		// A view that is not already visible is faded in from 0, so repeated calls don't restart the
		// fade; a visible view, which may be fading out, is brought back to full alpha.
		target.animate().setListener(null);
		if (target.getVisibility() != View.VISIBLE)
		{
			target.setVisibility(View.VISIBLE);
			target.setAlpha(0);

			// animate() starts by itself; no start() call is needed.
			target.animate().alpha(1f)
					.setDuration(duration);
		}
		else
		{
			target.animate().alpha(1f)
					.setDuration(duration);
		}
	}

	/**
	 * view 隐藏并添加一个透明度动画
	 *
	 * @param target
	 */
	public static void hideView(final View target, long duration)
	{

		// Only a visible view is faded out; GONE or INVISIBLE views are left as they are.
		if (target.getVisibility() == View.VISIBLE)
		{
			target.animate().alpha(0f)
					.setDuration(duration)
					.setListener(new AnimatorListenerAdapter()
					{
						@Override
						public void onAnimationEnd(Animator animation)
						{
							// The view's animate() object is shared, so the listener is cleared;
							// otherwise a later fade-in from showView would end by hiding the view
							// again.
							target.animate().setListener(null);
							target.setVisibility(View.GONE);
						}
					});
		}
	}
}
