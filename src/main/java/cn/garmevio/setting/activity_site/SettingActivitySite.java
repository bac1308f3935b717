/*
 * Links this site to SettingActivity and, on back, returns through SiteLauncher.back with code 0
 * and no data.
 */
package cn.garmevio.setting.activity_site;

import android.app.Activity;

import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.setting.activity.SettingActivity;

public class SettingActivitySite extends BaseActivitySite {
    public static final int REQUEST_CODE = 2;

    @Override
    public Class<? extends Activity> getActivityClass() {
        return SettingActivity.class;
    }

    public void onBack(Activity activity) {
        SiteLauncher.back(activity,0,null);
    }
}
