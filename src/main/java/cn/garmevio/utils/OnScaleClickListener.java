/*
 * Sets up the inherited press animation with a duration of 80 and a touch scale of 0.9, and never
 * consumes long clicks.
 */
package cn.garmevio.utils;

import android.view.View;

public abstract class OnScaleClickListener extends OnAnimLongClickListener
{
	public OnScaleClickListener()
	{
		setAnimDuration(80);
		setTouchScale(0.9f);
	}

	@Override
	protected boolean onLongClick(View v)
	{
		return false;
	}
}
