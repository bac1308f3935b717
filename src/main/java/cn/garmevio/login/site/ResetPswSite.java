package cn.garmevio.login.site;

import android.content.Context;

import java.util.HashMap;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.login.ResetLoginPswPage;
import cn.garmevio.login2.site.LoginWelcomePageSite;

/**
 * Site of the page that resets a forgotten password (ResetLoginPswPage).
 */
public class ResetPswSite extends BaseSite {
    public static final int SITE_ID = 30;

    protected HashMap<String, Object> m_inParams;

    public ResetPswSite() {
        super(SITE_ID);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        m_inParams = params;
        return new ResetLoginPswPage(context, this);
    }

    public void onBack(Context context) {
        SiteLauncher.closePopup(context, null, 0);
    }

    public void finishLogin(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("login", true);
        SiteLauncher.closePopup(context, params, 0);
    }

    public void openOtherLogin(Context context) {
        SiteLauncher.open(context, LoginWelcomePageSite.class, null, 1);
    }

    public void openFillInfoPage(Context context, HashMap<String, Object> params) {
        SiteLauncher.popup(context, RegisterLoginInfoPageSite3.class, params, 0);
    }

    /** Back to the sign-in page with what was typed ("key_info"). */
    public void openPageWithInfo(Context context, HashMap<String, Object> params) {
        SiteLauncher.closePopup(context, params, 0);
    }
}
