/*
 * Preset with 80 ms press and release animations, a 0.9 press scale and long press always off.
 */
package cn.garmevio.utils;

import android.view.View;

public abstract class LongPressTouchDefaultA extends LongPressScaleTouch
{
	public LongPressTouchDefaultA()
	{
		super();

		this.setDuration2(80);
		this.setPressScale(0.9f);
	}

	@Override
	protected boolean canLongPress(View v)
	{
		return false;
	}
}
