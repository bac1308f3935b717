/*
 * CoreSite variant whose open goes to SettingNavSite through openSite instead of backAndOpenSite,
 * forwarding the params.
 */
package app.site2;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class SettingSite extends CoreSite
{
	@Override
	public void open(Context context, HashMap<String, Object> param)
	{
		SiteLauncher.openSite(context, SettingNavSite.class, param, 8);
	}
}
