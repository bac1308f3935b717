package cn.garmevio.album.activity_site;

import android.app.Activity;

import cn.garmevio.album.AlbumActivity;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.framework2.BaseActivitySite;

/**
 * Site descriptor that maps to AlbumActivity; going back finishes that activity with result code 0
 * and no result data.
 */
public class AlbumActivitySite extends BaseActivitySite {

    public static final int REQUEST_CODE = 8;

    @Override
    public Class<? extends Activity> getActivityClass() {
        return AlbumActivity.class;
    }

    public void onBack(Activity activity) {
        SiteLauncher.finishWithResult(activity, 0, null);
    }
}
