/*
 * Extends MenuSite and changes only open, which hands NotifySite to SiteLauncher.popupSite with
 * null params.
 */
package app.site2;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class AboutSite extends MenuSite
{
	@Override
	public void open(Context context, HashMap<String, Object> param)
	{
		SiteLauncher.popupSite(context, NotifySite.class, null, 1);
	}
}
