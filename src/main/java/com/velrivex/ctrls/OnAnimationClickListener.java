/*
 * Delays a click until a short press animation finishes. The first accepted click marks the view
 * pressed, calls the onTouch hook and plays a scale from 1 down to ss_scaleSmall and back over
 * ss_touchDuration ms. Only when that animation ends is the view released and onAnimationClick
 * called. ss_uiEnabled stays false while an animator runs, so clicks arriving during it are
 * dropped.
 */
package com.velrivex.ctrls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public abstract class OnAnimationClickListener implements View.OnClickListener
{
	protected float ss_scaleSmall = 0.9f;
	protected int ss_touchDuration = 300; // ms
	protected boolean ss_uiEnabled = true;
	protected boolean ss_isDown = false;
	protected View ss_view;

	protected ValueAnimator.AnimatorUpdateListener ss_updateListener = new ValueAnimator.AnimatorUpdateListener()
	{
		@Override
		public void onAnimationUpdate(ValueAnimator animation)
		{
			float scale = (Float) animation.getAnimatedValue();
			ss_view.setScaleX(scale);
			ss_view.setScaleY(scale);
		}
	};
	/**
	 * Field initializers run in declaration order, so this uses 0.9 from above. Changing
	 * ss_scaleSmall or ss_touchDuration after construction does not alter either animator.
	 */
	protected ValueAnimator ss_clickAnimator = ValueAnimator.ofFloat(1.f, ss_scaleSmall, 1.f);
	protected ValueAnimator ss_restoreAnimator;
	protected Rect ss_clickRect;

	public OnAnimationClickListener()
	{
		ss_clickAnimator.setDuration(ss_touchDuration);
		ss_clickAnimator.addUpdateListener(ss_updateListener);
		ss_clickAnimator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				// The view is released and the subclass callback runs before input is re-enabled,
				// so a click triggered from inside onAnimationClick is ignored.
				ss_isDown = false;
				ss_view.setPressed(false);
				onAnimationClick(ss_view);
				ss_uiEnabled = true;
			}
			@Override
			public void onAnimationStart(Animator animation)
			{
				ss_uiEnabled = false;
			}
		});
		ss_clickAnimator.setInterpolator(new DecelerateInterpolator());

		ss_restoreAnimator = ValueAnimator.ofFloat(ss_scaleSmall, 1.f);
		ss_restoreAnimator.setDuration(ss_touchDuration);
		ss_restoreAnimator.addUpdateListener(ss_updateListener);
		ss_restoreAnimator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				ss_uiEnabled = false;
			}
			@Override
			public void onAnimationEnd(Animator animation)
			{
				ss_uiEnabled = true;
			}
		});

		ss_clickRect = new Rect(0,0,0,0);
	}

	@Override
	public void onClick(View v)
	{
		if (ss_uiEnabled)
		{
			// Ignore clicks on a different view while one is held down
			if (ss_view == v || !ss_isDown)
			{
				ss_view = v;
				OnDown();
			}
		}
	}

	protected void OnDown()
	{
		this.ss_view.setPressed(true);
		this.ss_isDown = true;
		// The click area covers the view's own local bounds at press time, from (0,0) to its width
		// and height.
		this.ss_clickRect.right = this.ss_view.getWidth();
		this.ss_clickRect.bottom = this.ss_view.getHeight();
		onTouch(this.ss_view);
		if (this.ss_scaleSmall != 1.f)
		{
			this.ss_clickAnimator.start();
		}
	}

	protected Boolean isInClickArea(int x, int y)
	{
		// Rect.contains excludes the right and bottom edges, so x must lie in [0, width) and y in
		// [0, height).
		return ss_clickRect.contains(x, y);
	}

	public abstract void onAnimationClick(View v);
	public void onTouch(View v)
	{}
	public void onRelease(View v)
	{}
}
