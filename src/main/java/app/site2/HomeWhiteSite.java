/*
 * BaseNavSite variant, opened by MainSite, for which open does nothing. goBack and openHome both
 * return to HomeLaunchSite. openWhiteTheme repeats the parent's popup of ExtendedAreaSite with
 * whiteTheme true.
 */
package app.site2;

import android.content.Context;

import app.userinfo.site.ExtendedAreaSite;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.home.site.HomeLaunchSite;

import java.util.HashMap;

public class HomeWhiteSite extends BaseNavSite
{
	@Override
	public void open(Context context, HashMap<String, Object> param) {}

	@Override
	public void goBack(Context context)
	{
		SiteLauncher.backToSite(context, HomeLaunchSite.class, null, 0);
	}

	@Override
	public void openWhiteTheme(Context context)
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("whiteTheme", true);
		SiteLauncher.popupSite(context, ExtendedAreaSite.class, params, 0);
	}

	@Override
	public void openHome(Context context)
	{
		SiteLauncher.backToSite(context, HomeLaunchSite.class, null, 0);
	}
}
