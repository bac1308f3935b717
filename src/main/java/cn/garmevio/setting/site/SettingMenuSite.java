/*
 * Creates PermissionSettingPage and gives it its navigation actions: a web view, a NewUserSite
 * popup, SettingWebSite, and the personal download and manage sites. Only openWebView switches to
 * full screen first, so its context must be an Activity; the other methods open their targets
 * directly.
 */
package cn.garmevio.setting.site;

import android.app.Activity;
import android.content.Context;

import app.site2.NewUserSite;

import cn.garmevio.community.CommunityManager;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.home.CommunityHomePage;
import cn.garmevio.setting.page.PermissionSettingPage;
import cn.garmevio.webview.site.PagedWebSite;

import java.util.HashMap;

public class SettingMenuSite extends BaseSite {
    public SettingMenuSite()
    {
        super(89);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new PermissionSettingPage(context, this);
    }

    public void openWebView(Context context, HashMap<String, Object> params)
    {
        CommunityManager.getInstance().enterFullScreen((Activity) context);
        SiteLauncher.open(context, PagedWebSite.class, params, 1);
    }

    public void goBack(Context context)
    {
        SiteLauncher.back(context, null, 1);
    }

    /**
     * Passes the cached home screenshot path under "img", as SettingMainSite.openHomePhoto does,
     * but calls popup with 0 instead of 4.
     */
    public void openPhotoPage(Context context){
        HashMap<String,Object> params = new HashMap<>();
        params.put("img",CommunityHomePage.sCachedScreenshotPath);
        SiteLauncher.popup(context, NewUserSite.class, params, 0);
    }

    public void openSettingWebSite(Context context)
    {
        SiteLauncher.open(context, SettingWebSite.class, null, 1);
    }

    /**
     * Leads to the page that exports the user's personal information.
     */
    public void openPersonalDownload(Context context) {
        SiteLauncher.open(context, PersonalDownloadSite.class, null, 1);
    }

    /**
     * Leads to the menu with the account, device and "more" entries.
     */
    public void openPersonalManage(Context context) {
        SiteLauncher.open(context, PersonalManageSite.class, null, 1);
    }

}
