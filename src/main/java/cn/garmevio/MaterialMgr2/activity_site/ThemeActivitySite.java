/*
 * Site descriptor that ties this site to ThemeActivity. On back it closes that activity through
 * SiteLauncher.closeActivity, passing 0 and no data.
 */
package cn.garmevio.MaterialMgr2.activity_site;

import android.app.Activity;

import cn.garmevio.MaterialMgr2.activity.ThemeActivity;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.framework2.BaseActivitySite;

public class ThemeActivitySite extends BaseActivitySite {
    public static final int REQUEST_CODE = 2;

    public void onBack(Activity activity){
        SiteLauncher.closeActivity(activity, 0, null);
    }

    @Override
    public Class<? extends Activity> getActivityClass(){
        return ThemeActivity.class;
    }
}
