package cn.garmevio.utils;

import android.view.View;

/**
 * A touch listener that scales the view while it is pressed, then reports a tap as
 * onAnimationClick; a long press goes to onLongClick, and when that takes it no tap follows.
 */
public abstract class OnAnimLongClickListener extends LongPressScaleTouch
{
	public void setAnimDuration(int duration)
	{
		setDuration2(duration);
	}

	public void setTouchScale(float scale)
	{
		setPressScale(scale);
	}

	/** true: the long press is taken, and the tap is not reported */
	protected abstract boolean onLongClick(View v);

	public abstract void onAnimationClick(View v);

	@Override
	protected boolean canLongPress(View v)
	{
		return onLongClick(v);
	}

	@Override
	public void onClick(View v)
	{
		onAnimationClick(v);
	}
}
