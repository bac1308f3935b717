/*
 * Routes the phone-binding page. Back and skip both return with no result, and completion returns
 * with "bind" set to true. A phone that already belongs to another account sends the page's
 * parameters on to the bind-conflict site.
 */
package cn.garmevio.login2.site;

import android.content.Context;

import java.util.HashMap;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.login2.BindMobilePage;

/**
 * Site of the page that binds a phone to the signed-in account.
 */
public class BindMobilePageSite extends BaseSite {
    public static final int SITE_ID = 76;

    public BindMobilePageSite() {
        super(SITE_ID);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new BindMobilePage(context, this);
    }

    public void onBack(Context context) {
        SiteLauncher.back(context, null, 1);
    }

    /** The phone belongs to another account. */
    public void toBindConflict(Context context, HashMap<String, Object> params) {
        SiteLauncher.open(context, BindConflictPageSite.class, params, 1);
    }

    public void onSkip(Context context) {
        SiteLauncher.back(context, null, 1);
    }

    public void onComplete(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        // Only this key lets the opener tell a finished binding from a skip.
        params.put("bind", true);
        SiteLauncher.back(context, params, 1);
    }
}
