/*
 * Scaling touch listener whose clicks must be more than 1000 ms apart. With clicks at 5000, 5800
 * and 6100 ms, the second only restores the scale and the third runs, since lastClickTime changes
 * only on an accepted click.
 */
package cn.garmevio.utils;

import android.view.View;

/** 控件的点击事件有最小间隔，防止同时打开多个相同的界面的监听器 */
public abstract class ThrottledScaleTouch extends ScaleTouchListener
{
	protected long lastClickTime = 0;

	@Override
	protected void performClick(final View v)
	{
		long currentClickTime = System.currentTimeMillis();
		if(currentClickTime - lastClickTime > 1000)
		{
			lastClickTime = currentClickTime;
			pressAnimator.cancel();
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
		else
		{
			restoreScale();
		}
	}
}
