// Stand-in for the over-scroll library (me.everything overscroll-decor): own code written from the app's calls.
package me.everything.android.ui.overscroll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter;

/**
 * Lets the view be dragged past its start or end (by the drag times the ratio) and springs it back
 * on release, telling the state listener of each state change.
 */
public class OverScrollBounceEffectDecorator implements IOverScrollDecor, View.OnTouchListener
{
	private final RecyclerViewOverScrollDecorAdapter adapter;
	private final boolean vertical;
	private final float ratioFwd, ratioBck;
	private final float decelerateFactor;
	private IOverScrollStateListener listener;
	private int state = STATE_IDLE;
	private float lastPos;
	private boolean tracking;

	public OverScrollBounceEffectDecorator(RecyclerViewOverScrollDecorAdapter adapter, boolean vertical, float ratioFwd, float ratioBck, float decelerateFactor)
	{
		this.adapter = adapter;
		this.vertical = vertical;
		this.ratioFwd = ratioFwd > 0 ? ratioFwd : 1f;
		this.ratioBck = ratioBck > 0 ? ratioBck : 1f;
		this.decelerateFactor = decelerateFactor > 0 ? decelerateFactor : 1f;
		adapter.getView().setOnTouchListener(this);
		adapter.getView().setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	@Override
	public void setOverScrollStateListener(IOverScrollStateListener listener)
	{
		this.listener = listener;
	}

	private void setState(int newState)
	{
		if(newState != state)
		{
			int old = state;
			state = newState;
			if(listener != null)
			{
				listener.onOverScrollStateChange(this, old, newState);
			}
		}
	}

	private float offset(View view)
	{
		return vertical ? view.getTranslationY() : view.getTranslationX();
	}

	private void setOffset(View view, float value)
	{
		if(vertical)
		{
			view.setTranslationY(value);
		}
		else
		{
			view.setTranslationX(value);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		float pos = vertical ? event.getY() : event.getX();
		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				lastPos = pos;
				tracking = true;
				return false;
			case MotionEvent.ACTION_MOVE:
			{
				if(!tracking)
				{
					lastPos = pos;
					tracking = true;
					return false;
				}
				float delta = pos - lastPos;
				lastPos = pos;
				float current = offset(v);
				if(current == 0)
				{
					if(delta > 0 && adapter.isInAbsoluteStart(vertical))
					{
						setState(STATE_DRAG_START_SIDE);
					}
					else if(delta < 0 && adapter.isInAbsoluteEnd(vertical))
					{
						setState(STATE_DRAG_END_SIDE);
					}
					else
					{
						return false;
					}
				}
				float moved = current + delta / (Math.abs(current + delta) > Math.abs(current) ? ratioFwd : ratioBck);
				// An over-scroll never crosses back past the resting place.
				if((state == STATE_DRAG_START_SIDE && moved < 0) || (state == STATE_DRAG_END_SIDE && moved > 0))
				{
					moved = 0;
				}
				setOffset(v, moved);
				if(moved == 0)
				{
					setState(STATE_IDLE);
				}
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				tracking = false;
				if(offset(v) != 0)
				{
					bounceBack(v);
					return true;
				}
				setState(STATE_IDLE);
				return false;
		}
		return false;
	}

	private void bounceBack(final View v)
	{
		// The bounce back here always lasts a fixed 200 ms. In the library, the bounce-back time
		// grows with the offset being undone, from a minimum of 200 ms up to 800 ms.
		setState(STATE_BOUNCE_BACK);
		(vertical ? v.animate().translationY(0) : v.animate().translationX(0))
				.setDuration(200)
				.setInterpolator(new DecelerateInterpolator(decelerateFactor))
				.setListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationEnd(Animator animation)
					{
						v.animate().setListener(null);
						setState(STATE_IDLE);
					}
				})
				.start();
	}
}
