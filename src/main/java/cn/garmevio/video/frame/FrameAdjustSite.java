/*
 * Site of the frame-adjust page: createPage builds a FrameAdjustPage bound to this site, and the
 * page calls goBack when it leaves.
 */
package cn.garmevio.video.frame;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;

public class FrameAdjustSite extends BaseSite
{

	public FrameAdjustSite()
	{
		super(-1);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new FrameAdjustPage(context, this, null);
	}

	public void goBack(Context context)
	{
	}
}
