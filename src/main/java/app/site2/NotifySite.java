/*
 * BaseAccountSite variant popped up by AboutSite, whose open ignores params and opens or returns
 * to HomeLaunchSite.
 */
package app.site2;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.home.site.HomeLaunchSite;

import java.util.HashMap;

public class NotifySite extends BaseAccountSite
{
	@Override
	public void open(Context context, HashMap<String, Object> param)
	{
		SiteLauncher.openOrBackToSite(context, true, HomeLaunchSite.class, null, 8);

	}
}
