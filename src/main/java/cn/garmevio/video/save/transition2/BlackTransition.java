/*
 * Configures LinearTransition with the black mask constant and otherwise keeps every inherited
 * behaviour, shaders included.
 */
package cn.garmevio.video.save.transition2;

import android.content.Context;

import cn.garmevio.video.render2.transition.TransitionItem;

/**
 * 黑场
 */
public class BlackTransition extends LinearTransition
{
	public BlackTransition(Context context)
	{
		super(context);
	}

	@Override
	protected float[] getMask()
	{
		return TransitionItem.MASK_BLACK;
	}
}
