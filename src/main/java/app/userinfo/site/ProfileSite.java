/*
 * Acts as the navigation hub for AccountSettingPage: the page calls one method per action, and
 * each hands off to another site through SiteLauncher. Depending on the method, that site is
 * opened on top, popped up, or reached by going back to HomeLaunchSite. Two methods forward a
 * caller-supplied parameter map unchanged, while openWithImage builds a fresh map carrying only
 * the "img" value this site was opened with.
 */
package app.userinfo.site;

import android.content.Context;

import app.site2.TrialSite;
import app.site2.UnbindSite;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.home.site.HomeLaunchSite;
import cn.garmevio.login.userinfo.AccountSettingPage;

import java.util.HashMap;

public class ProfileSite extends BaseSite {
    public ProfileSite() {
        super(33);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new AccountSettingPage(context, this);
    }

    public void openAlbumWithParams(Context c, HashMap<String, Object> params) {
        SiteLauncher.open(c, CommunitySite.class, params, 0);
    }

    public void openHomeTab(Context c) {
        SiteLauncher.backTo(c, HomeLaunchSite.class, null, 1);
    }

    public void openAvatarWithParams(Context c, HashMap<String, Object> params) {
        SiteLauncher.open(c, UserInfoSite.class, params, 0);
    }

    public void openWorkCenter(Context context) {
        SiteLauncher.popup(context, UnbindSite.class, null, 0);
    }

    /**
     * When this site was opened without params, TrialSite still receives a non-null, empty map.
     */
    public void openWithImage(Context c) {
        HashMap<String, Object> params = new HashMap<>();
        if (this.params != null) {
            params.put("img", this.params.get("img"));
        }
        SiteLauncher.open(c, TrialSite.class, params, 0);
    }
}
