/*
 * Routes navigation for a screen built on BindPhonePage. The framework calls createPage to build
 * the page. The page's actions then call openWithImage, which forwards any incoming "img" value to
 * an AreaSite popup, or openHome, which steps back one level with no result.
 */
package app.login.site;

import android.content.Context;

import app.login.bindphone.BindPhonePage;
import app.userinfo.site.AreaSite;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;

import java.util.HashMap;

public class AvatarSite extends BaseSite {
    public AvatarSite() {
        super(58);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new BindPhonePage(context, this);
    }

    public void openWithImage(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        // params is the inherited map this site was opened with; when it is null the popup still
        // opens, with an empty map rather than null.
        if (this.params != null) params.put("img", this.params.get("img"));
        SiteLauncher.popup(context, AreaSite.class, params, 0);
    }

    public void openHome(Context context) {
        SiteLauncher.back(context, null, 0);
    }
}
