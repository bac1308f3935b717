/*
 * Backs ChangePhonePage with two exits. openWhiteThemeCommunity switches the hosting activity to
 * full screen and then pops up ExtendedAreaSite with a whiteTheme flag set to true. goBack steps
 * back one level.
 */
package app.userinfo.site;

import android.app.Activity;
import android.content.Context;

import cn.garmevio.community.CommunityManager;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.login.userinfo.ChangePhonePage;

import java.util.HashMap;

public class CommunitySite extends BaseSite {
    public CommunitySite() {
        super(85);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new ChangePhonePage(context, this);
    }

    public void openWhiteThemeCommunity(Context context) {
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException before the popup opens.
        CommunityManager.getInstance().enterFullScreen((Activity) context);

        HashMap<String, Object> params = new HashMap<>();
        params.put("whiteTheme", true);
        SiteLauncher.popup(context, ExtendedAreaSite.class, params, 0);
    }

    public void goBack(Context c) {
        SiteLauncher.back(c, null, 0);
    }
}
