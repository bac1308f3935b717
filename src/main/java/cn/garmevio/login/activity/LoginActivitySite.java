package cn.garmevio.login.activity;

import android.app.Activity;

import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.framework2.BaseActivitySite;

/**
 * Site of the login activity. Leaving it answers the caller's request: 0 when the user went back,
 * RESULT_OK after a sign-in.
 */
public class LoginActivitySite extends BaseActivitySite {
    public static final int REQUEST_CODE = 1;

    @Override
    public Class<? extends Activity> getActivityClass() {
        return LoginActivity.class;
    }

    public void onBack(Activity activity) {
        SiteLauncher.back(activity, 0, null);
    }

    public void onLogin(Activity activity) {
        SiteLauncher.back(activity, Activity.RESULT_OK, null);
    }
}
