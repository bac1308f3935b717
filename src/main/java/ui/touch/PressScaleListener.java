/*
 * Shrinks a touched view while it is pressed and turns a release inside it into an onClick
 * callback. onTouch routes down to startPress, which starts one shared ValueAnimator; up or cancel
 * reverses that animator. The reversal's end runs finishPress, which fires onClick only when a
 * click is pending. One instance shares its target, flags and animator across every view it is
 * attached to, so only one view is pressed at a time.
 */
package ui.touch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

public abstract class PressScaleListener implements View.OnTouchListener
{
	private View       target;
	private View       overlayView;
	private boolean    disabled      = false;
	private boolean    pendingClick  = false;
	private boolean    pressed;
	private boolean    armed;
	/**
	 * Set while the animator plays back to full size; onTouch ignores every event until the end
	 * callback clears it, so a new press cannot start mid-release.
	 */
	private boolean    releasing;
	private ValueAnimator scaleAnimator;
	protected RectF    bounds;

	private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener()
	{
		@Override
		public void onAnimationUpdate(ValueAnimator valueAnimator)
		{
			float value = ((float)valueAnimator.getAnimatedValue());
			if(target == null)
				return;

			if(overlayView == null)
			{
				target.setScaleX(value);
				target.setScaleY(value);
			}
			else
			{
				overlayView.setScaleX(value);
				overlayView.setScaleY(value);
			}
		}
	};

	private AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter()
	{
		@Override
		public void onAnimationStart(Animator animation)
		{
		}

		// Also fires when the forward shrink finishes; pendingClick is false then, so finishPress
		// does nothing and only the end of the release can fire a click.
		@Override
		public void onAnimationEnd(Animator animation)
		{
			finishPress();
			releasing = false;
		}
	};

	/**
	 * By default the view shrinks to 0.94 over 80 ms: a 200 px wide view drops to 188 px, then
	 * grows back on release. Both values are read only once, by initAnimator in the constructor,
	 * so changing them later leaves the animator unchanged.
	 */
	protected float pressScale = 0.94F;
	protected int   duration   = 80;

	public abstract void onClick(View target);

	public void onReleaseOutside(View target, MotionEvent motionEvent)
	{
	}

	public boolean canStartPress(View target, MotionEvent motionEvent)
	{
		return true;
	}

	private void initAnimator()
	{
		bounds = new RectF(0, 0, 0, 0);

		scaleAnimator = new ValueAnimator();
		scaleAnimator.setFloatValues(1F, pressScale);
		scaleAnimator.setInterpolator(new LinearInterpolator());
		scaleAnimator.setDuration(duration);
		scaleAnimator.addUpdateListener(updateListener);
		scaleAnimator.addListener(animatorListener);
	}

	private void startPress(MotionEvent event)
	{
		pressed = true;

		overlayView = null;
		if(target != null)
		{
			target.setPressed(true);
			// bounds stays anchored at 0,0 with the view's size, matching the view-relative
			// coordinates that the event's getX and getY report.
			bounds.right = target.getWidth();
			bounds.bottom = target.getHeight();
		}

		// When canStartPress returns false no animation runs, but the release still decides the
		// click and fires it at once.
		armed = canStartPress(target, event);
		if(armed)
		{
			scaleAnimator.start();
		}
	}

	private void onMove(MotionEvent event)
	{
	}

	/**
	 * Cancel and outside events both report onReleaseOutside and drop any pending click, even if
	 * the pointer is still inside the bounds.
	 */
	private void cancelPress(MotionEvent event)
	{
		onReleaseOutside(target, event);
		pendingClick = false;
		pressed = false;

		if(target != null)
			target.setPressed(false);

		if(armed)
		{
			releasing = true;
			scaleAnimator.reverse();
		}
		else
			finishPress();
	}

	private void endPress(MotionEvent event)
	{
		pressed = false;
		if(target != null)
			target.setPressed(false);

		// a release inside the view's own bounds counts as a click
		if(bounds.contains(event.getX(), event.getY()))
			pendingClick = true;
		else
		{
			pendingClick = false;
			onReleaseOutside(target, event);
		}

		// armed picks the route to finishPress: through the end of the reversed animation, or
		// immediately.
		if(armed)
		{
			releasing = true;
			scaleAnimator.reverse();
		}
		else
			finishPress();
	}

	private void finishPress()
	{
		if(pendingClick)
		{
			onClick(target);
		}
		pendingClick = false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if(!disabled && !releasing)
		{
			// ignore other views while one is being pressed
			if(target != v && pressed)
				return true;
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					target = v;
					startPress(event);
					break;
				case MotionEvent.ACTION_MOVE:
					onMove(event);
					break;
				case MotionEvent.ACTION_UP:
					endPress(event);
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					cancelPress(event);
					break;
			}
		}

		// Every event is consumed, including the ones ignored above, so the view keeps receiving
		// the rest of the gesture and its own onTouchEvent, and with it any click listener, never
		// sees it.
		return true;
	}

	public PressScaleListener()
	{
		initAnimator();
	}
}
