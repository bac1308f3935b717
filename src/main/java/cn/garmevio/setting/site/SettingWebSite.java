/*
 * Creates PermissionGuidePage and gives it two actions: open a PagedWebSite after switching to
 * full screen, or go back. Web view parameters are forwarded unchanged.
 */
package cn.garmevio.setting.site;

import android.app.Activity;
import android.content.Context;

import cn.garmevio.community.CommunityManager;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.setting.page.PermissionGuidePage;
import cn.garmevio.webview.site.PagedWebSite;

import java.util.HashMap;

public class SettingWebSite extends BaseSite {
    public SettingWebSite()
    {
        super(88);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new PermissionGuidePage(context, this);
    }

    /**
     * context must be an Activity because of the cast for the full-screen switch.
     */
    public void openWebView(Context context, HashMap<String, Object> params)
    {
        CommunityManager.getInstance().enterFullScreen((Activity) context);
        SiteLauncher.open(context, PagedWebSite.class, params, 1);
    }

    public void goBack(Context context)
    {
        SiteLauncher.back(context, null, 1);
    }
}
