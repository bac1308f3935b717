/*
 * Site that binds the record screen to RecordActivity and, on back, hands control to
 * SiteLauncher.back with a result of 0 and no data.
 */
package cn.garmevio.record.activity_site;

import android.app.Activity;

import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.record.RecordActivity;

public class RecordActivitySite extends BaseActivitySite {
    public static final int REQUEST_CODE = 0x8;

    @Override
    public Class<? extends Activity> getActivityClass() {
        return RecordActivity.class;
    }

    public void onBack(Activity activity) {
        SiteLauncher.back(activity, 0, null);
    }
}
