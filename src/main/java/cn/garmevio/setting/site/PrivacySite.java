/*
 * Links DeviceInfoPage to the site framework; PersonalManageSite.openPrivacySite opens it, and
 * goBack returns from it.
 */
package cn.garmevio.setting.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.setting.page.DeviceInfoPage;

public class PrivacySite extends BaseSite {
    public PrivacySite()
    {
        super(93);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new DeviceInfoPage(context, this);
    }

    public void goBack(Context context)
    {
        SiteLauncher.back(context, null, 1);
    }
}
