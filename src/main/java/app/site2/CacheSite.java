/*
 * BaseAccountSite variant whose open ignores params and calls openPage, and whose back is a no-op.
 */
package app.site2;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class CacheSite extends BaseAccountSite
{
	@Override
	public void open(Context context, HashMap<String, Object> param)
	{
		openPage(context);
	}

	@Override
	public void goBack(Context context) {}

	/**
	 * Public, so the triple back can also be run without going through open.
	 */
	public void openPage(Context context)
	{
		// Step back three times
		SiteLauncher.back(context, null, 0);
		SiteLauncher.back(context, null, 0);
		SiteLauncher.back(context, null, 0);
	}
}
