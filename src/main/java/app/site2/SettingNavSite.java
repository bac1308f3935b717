/*
 * BaseNavSite variant opened by SettingSite. goBack and openHome both return to SettingMainSite,
 * while open and openAlt stay as in BaseNavSite.
 */
package app.site2;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.setting.site.SettingMainSite;

public class SettingNavSite extends BaseNavSite
{
	@Override
	public void goBack(Context context)
	{
		SiteLauncher.backToSite(context, SettingMainSite.class, null, 0);
	}

	@Override
	public void openHome(Context context)
	{
		SiteLauncher.backToSite(context, SettingMainSite.class, null, 0);
	}
}
