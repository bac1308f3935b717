/*
 * A site whose page is a CaptionSelectPage tied to this site. Both start methods call
 * SiteLauncher.onBack; one passes the caller's params and the other passes null.
 */
package cn.garmevio.video.videotext.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.video.videotext.model.CaptionSelectPage;

import java.util.HashMap;

public class VipSite extends BaseSite
{
	public VipSite()
	{
		super(71);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new CaptionSelectPage(context, this);
	}

	public void startWithParams(Context context, HashMap<String, Object> params)
	{
		SiteLauncher.onBack(context, params, 0);
	}

	public void start(Context context)
	{
		SiteLauncher.onBack(context, null, 0);
	}
}
