/*
 * Leaving the album opens HomeLaunchSite with no parameters instead of going back with an
 * animation.
 */
package cn.garmevio.album.site;

import android.content.Context;

import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.home.site.HomeLaunchSite;

public class HomeAlbumSite extends AlbumSite {
    @Override
    public void openAnimated(Context context) {
        SiteLauncher.openSite(context, HomeLaunchSite.class, null, 0);
    }
}
