/*
 * Boot-page site that routes the app onward. It builds the boot page view and offers one method
 * per destination. Each method packs its parameters into a map and hands a site class to
 * SiteLauncher. Construction also runs initRouter once.
 */
package cn.garmevio.bootimg.site;

import android.content.Context;

import app.site2.WelcomeSite;

import cn.garmevio.album.site.HomeAlbumSite;
import cn.garmevio.bootimg.BootPageView;
import cn.garmevio.camera2.site.HomeSite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.home.site.HomeLaunchSite;
import cn.garmevio.webview.site.PagedWebSiteAlt;

import java.util.HashMap;

public class NavigationSite extends BaseSite {
    public NavigationSite() {
        super(10);
        initRouter();
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new BootPageView(context, this);
    }

    /**
     * canBack is always false here; win only picks flag 8 over 0.
     */
    public void openLogin(Context context, boolean win) {
        HashMap<String, Object> hps = new HashMap<>();
        hps.put("canBack", false);
        if (win) {
            SiteLauncher.openSite(context, true, WelcomeSite.class, hps, 8);
        } else {
            SiteLauncher.openSite(context, true, WelcomeSite.class, hps, 0);
        }
    }

    /**
     * Unlike the other routes, this uses startSite and passes only the url parameter.
     */
    public void openWebUrl(String url, Context context) {
        HashMap<String, Object> hps = new HashMap<>();
        hps.put("url", url);
        SiteLauncher.startSite(context, PagedWebSiteAlt.class, hps, 0);
    }

    public void openAlbum(boolean from_login, Context context) {
        int flags = 0;
        // from_login ORs in flag 8, so flags go from 0 to 8; the same pattern is used by openPage
        // and openCamera.
        if (from_login) flags |= 8;
        SiteLauncher.openSite(context, true, HomeAlbumSite.class, null, flags);
    }

    public void openPage(boolean from_login, Context context, HashMap<String, Object> hps) {
        int flags = 0;
        if (from_login) flags |= 8;
        SiteLauncher.openSite(context, true, HomeLaunchSite.class, hps, flags);
    }

    public void openCamera(boolean from_login, Context context) {
        int flags = 0;
        if (from_login) flags |= 8;
        SiteLauncher.openSite(context, true, HomeSite.class, null, flags);
    }

    protected void initRouter() {
        // The router instance is not kept; only its construction runs.
        new HomeLaunchSite.UriRouter();
    }
}
