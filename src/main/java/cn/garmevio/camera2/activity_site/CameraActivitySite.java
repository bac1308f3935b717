package cn.garmevio.camera2.activity_site;

import android.app.Activity;

import cn.garmevio.camera2.CameraActivity;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.framework2.BaseActivitySite;

/**
 * Site entry for CameraActivity; onBack returns through SiteLauncher with 0 and no data.
 */
public class CameraActivitySite extends BaseActivitySite {

    @Override
    public Class<? extends Activity> getActivityClass() {
        return CameraActivity.class;
    }

    public void onBack(Activity activity) {
        SiteLauncher.back(activity, 0, null);
    }
}
