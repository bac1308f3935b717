/*
 * Target of HomeLaunchSite.openHome: HomeSite builds a ShareAppPage bound to itself, and open
 * relaunches through SiteLauncher with the caller's parameters and mode 0.
 */
package cn.garmevio.home.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.home.ShareAppPage;

import java.util.HashMap;

public class HomeSite extends BaseSite
{
	public HomeSite()
	{
		super(55);
	}

	public void open(Context context, HashMap<String, Object> params)
	{
		SiteLauncher.launch(context, params, 0);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new ShareAppPage(context, this);
	}
}
