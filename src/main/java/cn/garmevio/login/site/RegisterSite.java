package cn.garmevio.login.site;

import android.content.Context;

import java.util.HashMap;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.login.RegisterLoginPage;

/**
 * Site of the registration page (RegisterLoginPage).
 */
public class RegisterSite extends BaseSite {
    public static final int SITE_ID = 30;

    protected HashMap<String, Object> m_inParams;

    public RegisterSite() {
        super(SITE_ID);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        m_inParams = params;
        return new RegisterLoginPage(context, this);
    }

    public void goBack(Context context) {
        SiteLauncher.closePopup(context, null, 0);
    }

    /** Back to the sign-in page. */
    public void goToLogin(Context context) {
        SiteLauncher.closePopup(context, null, 0);
    }

    /** The new account fills its profile ("key_info"). */
    public void goToRegisterInfo(Context context, HashMap<String, Object> params) {
        SiteLauncher.popup(context, RegisterLoginInfoPageSite3.class, params, 0);
    }
}
