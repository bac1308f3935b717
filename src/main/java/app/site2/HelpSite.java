/*
 * MenuSite variant whose open delegates to openPage, which pops up UpdateSite. FeedbackSite
 * overrides openPage to change the target and keeps open as it is.
 */
package app.site2;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class HelpSite extends MenuSite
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
		SiteLauncher.popupSite(context, UpdateSite.class, null, 1);
	}
}
