/*
 * Navigation handlers with no page of their own, since createPage returns null. Back and save both
 * return to the previous site, with only save passing params, and login pops up LoginPageSite with
 * no params.
 */
package cn.garmevio.video.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework.MyFramework;
import cn.garmevio.login.site.LoginPageSite;

public class SnippetFilterSite extends BaseSite {
    public SnippetFilterSite() {
        super(-1);
    }

    @Override
    public IPage createPage(Context context) {
        return null;
    }

    public void onBack(Context context) {
        MyFramework.SITE_Back(context, null, 0);
    }

    public void onSave(Context context, java.util.HashMap<String, Object> params) {
        // The caller's map goes to the previous site unchanged.
        MyFramework.SITE_Back(context, params, 0);
    }

    public void onLogin(Context context) {
        MyFramework.SITE_Popup(context, LoginPageSite.class, null, 0);
    }
}
