/*
 * Shrinks the touched view to pressScale while a finger is down and animates it back to full size
 * on release. onTouch records the view in targetView and routes the action. An up inside the
 * view's bounds goes through performClick, whose release animation calls onClick when it ends; an
 * up outside or a cancel only restores the scale. touchEnabled is false while the release or
 * cancel animation runs, so touches in that time are not handled.
 */
package cn.garmevio.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/*** 点击改变缩放，松开时恢复的监听器*/
public abstract class ScaleTouchListener implements View.OnTouchListener
{
	protected float pressScale = 0.94f;
	protected int restoreDuration = 100;
	protected int animDuration = 200;
	protected boolean touchEnabled = true;
	protected View targetView;
	protected boolean pressed = false;
	protected ValueAnimator pressAnimator;
	protected ValueAnimator releaseAnimator;
	protected ValueAnimator cancelAnimator;
	protected Rect hitRect; // 用于监听手指是否移出点击区域

	protected ValueAnimator.AnimatorUpdateListener scaleListener = new ValueAnimator.AnimatorUpdateListener()
	{
		@Override
		public void onAnimationUpdate(ValueAnimator animation)
		{
			float scale = (float)animation.getAnimatedValue();
			targetView.setScaleX(scale);
			targetView.setScaleY(scale);
		}
	};

	public ScaleTouchListener()
	{
		pressAnimator = ValueAnimator.ofFloat(1, pressScale);
		pressAnimator.setDuration(animDuration);
		pressAnimator.addUpdateListener(scaleListener);

		releaseAnimator = ValueAnimator.ofFloat(pressScale, 1);
		releaseAnimator.setDuration(animDuration);
		releaseAnimator.addUpdateListener(scaleListener);
		// onClick runs only once the release finishes, and only if the view is still attached and
		// its activity is not destroyed.
		releaseAnimator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				if(isViewAttached(targetView))
				{
					onClick(targetView);
				}
				touchEnabled = true;
			}

			@Override
			public void onAnimationStart(Animator animation)
			{
				touchEnabled = false;
			}
		});
		releaseAnimator.setInterpolator(new DecelerateInterpolator());

		cancelAnimator = ValueAnimator.ofFloat(pressScale, 1);
		cancelAnimator.setDuration(animDuration);
		cancelAnimator.addUpdateListener(scaleListener);
		cancelAnimator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				touchEnabled = false;
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				touchEnabled = true;
			}
		});

		hitRect = new Rect(0, 0, 0, 0);
	}

	public void setPressScale(float pressScale)
	{
		this.pressScale = pressScale;
		// releaseAnimator is not updated here because performClick sets its values from the
		// current scale each time.
		pressAnimator.setFloatValues(1, pressScale);
		cancelAnimator.setFloatValues(pressScale, 1);
	}

	public void setDuration2(int duration)
	{
		// Release is capped at 100 ms while press and cancel use the full value: 80 gives 80 for
		// all three, while 300 gives 300 for press and cancel and 100 for release.
		if(duration > 100)
		{
			this.restoreDuration = 100;
		}
		else
		{
			this.restoreDuration = duration;
		}
		animDuration = duration;
		pressAnimator.setDuration(duration);
		cancelAnimator.setDuration(animDuration);
		releaseAnimator.setDuration(this.restoreDuration);
	}

	public void setReleaseDuration(int duration)
	{
		if(duration > 100)
		{
			this.restoreDuration = 100;
		}
		else
		{
			this.restoreDuration = duration;
		}
		// performClick recomputes the release duration from the capped restoreDuration, so that is
		// what a click uses.
		releaseAnimator.setDuration(duration);
	}

	public void setPressDuration(int duration)
	{
		this.animDuration = duration;
		pressAnimator.setDuration(duration);
		cancelAnimator.setDuration(duration);
	}

	protected Boolean containsPoint(int x, int y)
	{
		return hitRect.contains(x, y);
	}

	public void restoreScale()
	{
		pressAnimator.cancel();
		if(targetView.getScaleX() != 1 && pressScale != 1)
		{
			// The duration is proportional to the distance left to 1: with 200 ms, pressScale 0.9
			// and a current scale of 0.95 it is 200 * 0.05 / 0.1 = 100 ms. The pressScale check
			// avoids dividing by zero.
			int time = (int)(animDuration * (1 - targetView.getScaleX()) / (1 - pressScale));
			cancelAnimator.setDuration(time);
			cancelAnimator.setFloatValues(targetView.getScaleX(), 1);
			cancelAnimator.start();
		}
		else
		{
			targetView.setScaleX(1);
			targetView.setScaleY(1);
		}
	}

	protected void performClick(final View v)
	{
		pressAnimator.cancel();
		// With no scale to undo, onClick is posted to the view's queue rather than called inside
		// the touch dispatch.
		if(targetView.getScaleX() != 1 && pressScale != 1)
		{
			releaseAnimator.setFloatValues(v.getScaleX(), 1);
			releaseAnimator.setDuration((int)(restoreDuration * (1 - v.getScaleX()) / (1 - pressScale)));
			releaseAnimator.start();
		}
		else
		{
			if(targetView != null)
			{
				targetView.post(new Runnable()
				{
					@Override
					public void run()
					{
						onClick(v);
					}
				});
			}
			else
			{
				onClick(v);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if(touchEnabled)
		{
			// While one view is pressed, events from any other view sharing this listener are
			// ignored; other action types are consumed without effect.
			if(targetView == v || !pressed)
			{
				targetView = v;
				switch(event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						onDown(event);
						break;
					case MotionEvent.ACTION_MOVE:
						onMove(event);
						break;
					case MotionEvent.ACTION_UP:
						onUp(event);
						break;
					case MotionEvent.ACTION_CANCEL:
						onCancel(event);
						break;
				}
				return true;
			}

		}
		return false;
	}

	protected void onDown(MotionEvent event)
	{
		targetView.setPressed(true);
		pressed = true;
		// Event coordinates are relative to the view, so this rectangle at the origin with the
		// view's size tests whether the up lands inside it. Rect.contains excludes the right and
		// bottom edges.
		hitRect.right = targetView.getWidth();
		hitRect.bottom = targetView.getHeight();
		onPressStart(targetView);
		if(pressScale != 1)
		{
			pressAnimator.start();
		}
	}

	protected void onUp(MotionEvent event)
	{
		targetView.setPressed(false);
		pressed = false;
		onPressEnd(targetView);
		if(containsPoint((int)event.getX(), (int)event.getY()))
		{
			performClick(targetView);
		}
		else
		{
			restoreScale();
		}
	}

	protected void onCancel(MotionEvent event)
	{
		targetView.setPressed(false);
		pressed = false;
		onPressEnd(targetView);
		restoreScale();
	}

	protected boolean isViewAttached(View v)
	{
		if(v == null)
		{
			return false;
		}

		Context context = v.getContext();
		if(context != null)
		{
			if(context instanceof Activity)
			{
				if(((Activity)context).isDestroyed())
				{
					return false;
				}
			}
		}
		// isAttachedToWindow exists from API 19; older versions fall back to window focus.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			return targetView.isAttachedToWindow();
		}
		else
		{
			return targetView.hasWindowFocus();
		}
	}

	protected void onMove(MotionEvent event)
	{
	}

	public void onPressStart(View v)
	{
	}

	public void onPressEnd(View v)
	{
	}

	public abstract void onClick(View v);
}
