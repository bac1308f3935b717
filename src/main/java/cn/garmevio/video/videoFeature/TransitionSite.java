package cn.garmevio.video.videoFeature;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;

public class TransitionSite extends BaseSite
{
	public int index;
	/** how the transition page is being left: 1 when the strip's clip tap or a drag closes it */
	public int backMode;

	public TransitionSite()
	{
		super(-1);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		// The third constructor argument is always null from this site.
		return new TransitionPage(context, this, null);
	}

	/**
	 * Always reports no VIP notice shown, whatever isVip is.
	 */
	public boolean updateVipState(boolean isVip)
	{
		return false;
	}


	public void onComplete()
	{

	}

	public void onCancel()
	{

	}
}
