/*
 * Creates the SettingUtils page; SettingMainSite.openCommunity opens this site, and goBack returns
 * from it.
 */
package cn.garmevio.setting.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.setting.SettingUtils;

public class SettingSite extends BaseSite {
    public SettingSite()
    {
        super(21);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new SettingUtils(context, this);
    }

    public void goBack(Context context)
    {
        SiteLauncher.back(context, null, 1);
    }
}
