/*
 * WebNavSite variant opened by FirstLaunchSite. New users go to CameraSite, account to ReviewSite
 * and menu to AboutSite, and both goBack and openHomeLite open or return to HomeLaunchSite.
 */
package app.site2;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.home.site.HomeLaunchSite;

import java.util.HashMap;

public class WelcomeSite extends WebNavSite
{
	@Override
	public void openNewUser(Context context, boolean isNew)
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("isNew", isNew);
		SiteLauncher.popupSite(context, CameraSite.class, params, 4);
	}

	@Override
	public void goBack(Context context)
	{
		// Shares openHomeLite's path in place of WebNavSite's back call.
		openHomeLite(context);
	}

	@Override
	public void openAccount(Context context)
	{
		SiteLauncher.openSite(context, ReviewSite.class, null, 1);
	}

	@Override
	public void openHomeLite(Context context)
	{
		SiteLauncher.openOrBackToSite(context, true, HomeLaunchSite.class, null, 0);
	}

	@Override
	public void openMenu(Context context)
	{
		SiteLauncher.openSite(context, AboutSite.class, null, 1);
	}
}
