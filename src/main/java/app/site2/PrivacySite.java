/*
 * MenuSite variant reached from WebNavSite.openMenu. open ignores params and calls openPage, which
 * pops up CacheSite, and goBack is a no-op.
 */
package app.site2;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class PrivacySite extends MenuSite
{
	@Override
	public void open(Context context, HashMap<String, Object> param)
	{
		openPage(context);
	}

	@Override
	public void goBack(Context context) {}

	public void openPage(Context context)
	{
		SiteLauncher.popupSite(context, CacheSite.class, null, 1);
	}
}
