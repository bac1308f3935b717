/*
 * Creates SelectWatermarkPage. SettingMainSite.openWatermarkSelect opens this site, and goBack
 * returns from it.
 */
package cn.garmevio.setting.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.setting.SelectWatermarkPage;

public class WatermarkSelectSite extends BaseSite
{
	public WatermarkSelectSite()
	{
		super(41);
	}

	@Override
	public KeyHandlingPage createPage(Context context)
	{
		return new SelectWatermarkPage(context, this);
	}

	public void goBack(Context context)
	{
		SiteLauncher.back(context, null, 1);
	}

}
