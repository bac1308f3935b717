package cn.garmevio.login2.site;

import android.content.Context;

import java.util.HashMap;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.login2.BindConflictPage;

/**
 * Site of the page shown when the phone to bind belongs to another account.
 */
public class BindConflictPageSite extends BaseSite {
    public static final int SITE_ID = 77;

    public BindConflictPageSite() {
        super(SITE_ID);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new BindConflictPage(context, this);
    }

    public void onBack(Context context) {
        SiteLauncher.back(context, null, 1);
    }

    /** Signs in to the phone's own account instead ("fromBindConflict"). */
    public void toLogin(Context context, HashMap<String, Object> params) {
        HashMap<String, Object> p = params != null ? params : new HashMap<String, Object>();
        p.put("fromBindConflict", true);
        SiteLauncher.open(context, LoginSite.class, p, 1);
    }
}
