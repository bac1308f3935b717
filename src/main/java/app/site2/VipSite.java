/*
 * UpdateSite variant where both open and openPage open or return to HomeLaunchSite, so neither
 * path reaches UpdateSite's backSteps. FeedbackSite pops it up.
 */
package app.site2;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.home.site.HomeLaunchSite;

import java.util.HashMap;

public class VipSite extends UpdateSite
{
	@Override
	public void open(Context context, HashMap<String, Object> param)
	{
		SiteLauncher.openOrBackToSite(context, true, HomeLaunchSite.class, null, 8);
	}

	@Override
	public void openPage(Context context)
	{
		SiteLauncher.openOrBackToSite(context, true, HomeLaunchSite.class, null, 8);
	}
}
