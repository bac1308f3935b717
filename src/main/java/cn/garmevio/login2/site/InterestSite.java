/*
 * Routes the interest page: back returns with no result, while onNext returns the given
 * parameters, or a new map, with "login" set to true.
 */
package cn.garmevio.login2.site;

import android.content.Context;

import java.util.HashMap;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.login2.InterestUserPage;

/**
 * Site of the onboarding page that picks users to follow.
 */
public class InterestSite extends BaseSite {
    public static final int SITE_ID = 75;

    public InterestSite() {
        super(SITE_ID);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new InterestUserPage(context, this);
    }

    public void onBack(Context context) {
        SiteLauncher.back(context, null, 1);
    }

    /** Onboarding is done: leave the sign-in pages. */
    public void onNext(Context context, HashMap<String, Object> params) {
        // A null map is replaced so the key can still be added; a map that is passed in is changed
        // in place.
        HashMap<String, Object> p = params != null ? params : new HashMap<String, Object>();
        p.put("login", true);
        SiteLauncher.back(context, p, 1);
    }
}
