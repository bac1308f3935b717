/*
 * BaseNavSite variant opened from WelcomeSite.openAccount. open goes to GuestSite with params and
 * openAlt to FeedbackSite without them. openHome opens or returns to HomeLaunchSite instead of
 * calling closePopup.
 */
package app.site2;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.home.site.HomeLaunchSite;

import java.util.HashMap;

public class ReviewSite extends BaseNavSite
{
	@Override
	public void open(Context context, HashMap<String, Object> param)
	{
		SiteLauncher.openSite(context, GuestSite.class, param, 8);
	}

	@Override
	public void openAlt(Context context, HashMap<String, Object> param)
	{
		SiteLauncher.openSite(context, FeedbackSite.class, null, 8);
	}

	@Override
	public void openHome(Context context)
	{
		SiteLauncher.openOrBackToSite(context, true, HomeLaunchSite.class, null, 8);
	}
}
