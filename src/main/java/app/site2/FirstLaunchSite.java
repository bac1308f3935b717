/*
 * CoreSite variant whose open calls backAndOpenSite with WelcomeSite and FirstLaunchSite itself,
 * forwarding the caller's params.
 */
package app.site2;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class FirstLaunchSite extends CoreSite
{
	@Override
	public void open(Context context, HashMap<String, Object> param)
	{
		SiteLauncher.backAndOpenSite(context, WelcomeSite.class, FirstLaunchSite.class, param, 8);
	}
}
