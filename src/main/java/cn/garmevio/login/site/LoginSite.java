package cn.garmevio.login.site;

import android.content.Context;

import java.util.HashMap;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.login.LoginPage;
import cn.garmevio.login2.site.LoginWelcomePageSite;

/**
 * Site of the sign-in by password page (LoginPage): where it goes to register, to reset the
 * password, to fill the profile, or when the sign-in is done.
 */
public class LoginSite extends BaseSite {
    public static final int SITE_ID = 29;

    /** The params the site was opened with. */
    protected HashMap<String, Object> m_inParams;

    public LoginSite() {
        super(SITE_ID);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        m_inParams = params;
        return new LoginPage(context, this);
    }

    public void onBack(Context context) {
        SiteLauncher.back(context, null, 0);
    }

    /** The other ways to sign in (WeChat, Huawei, Google, one-key, SMS). */
    public void openOtherLogin(Context context) {
        SiteLauncher.open(context, LoginWelcomePageSite.class, null, 1);
    }

    public void openRegisterPage(Context context, HashMap<String, Object> params) {
        SiteLauncher.popup(context, RegisterLoginPageSite1.class, params, 0);
    }

    public void openResetPasswordPage(Context context, HashMap<String, Object> params) {
        SiteLauncher.popup(context, ResetLoginPswPageSite1.class, params, 0);
    }

    public void openFillInfoPage(Context context, HashMap<String, Object> params) {
        SiteLauncher.popup(context, RegisterLoginInfoPageSite3.class, params, 0);
    }

    public void finishLogin(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("login", true);
        SiteLauncher.back(context, params, 0);
    }
}
