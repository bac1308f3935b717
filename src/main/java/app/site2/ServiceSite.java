/*
 * MenuSite variant whose open pops up LoginPromptSite with null params, ignoring the ones it is
 * given.
 */
package app.site2;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class ServiceSite extends MenuSite
{
	@Override
	public void open(Context context, HashMap<String, Object> param)
	{
		SiteLauncher.popupSite(context, LoginPromptSite.class, null, 1);
	}
}
