/*
 * Record-site variant whose exit opens the home launch site with no parameters, replacing the base
 * back transition.
 */
package cn.garmevio.record.site;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.home.site.HomeLaunchSite;

public class HomeRecordSite extends RecordSite {

    @Override
    public void exitRecord(Context context) {
        SiteLauncher.openSite(context, HomeLaunchSite.class, null, 0);
    }
}
