/*
 * Routes the welcome page of sign-in. It opens phone login, phone binding with an isMember flag, a
 * web page for contact, or the interest page on a first sign-in. When sign-in finishes it returns
 * to the opener with "login" set to true; when sign-in is skipped it returns with no result.
 */
package cn.garmevio.login2.site;

import android.content.Context;

import java.util.HashMap;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.login2.LoginWelcomePage;
import cn.garmevio.webview.site.PagedWebSite;

/**
 * Site of the welcome page of sign-in (WeChat, Huawei, Google, one-key, phone).
 */
public class LoginWelcomePageSite extends BaseSite {
    public static final int SITE_ID = 71;

    public LoginWelcomePageSite() {
        super(SITE_ID);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new LoginWelcomePage(context, this);
    }

    public void openMobileLogin(Context context) {
        SiteLauncher.open(context, LoginSite.class, null, 1);
    }

    /** Binds a phone to the account that just signed in. */
    public void openBindMobile(Context context, boolean isMember) {
        HashMap<String, Object> params = new HashMap<>();
        // Passed on for the bind page to read.
        params.put("isMember", isMember);
        SiteLauncher.open(context, BindMobilePageSite.class, params, 1);
    }

    public void openContactUs(Context context, String url) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("url", url);
        // Sent with the url as a flag for PagedWebSite to read.
        params.put("title_by_url", true);
        SiteLauncher.open(context, PagedWebSite.class, params, 1);
    }

    /** First sign-in of this user: pick interests. */
    public void openGuide(Context context) {
        SiteLauncher.open(context, InterestSite.class, null, 1);
    }

    public void onLoginFinish(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("login", true);
        // The same result key that LoginSite and InterestSite return after a sign-in.
        SiteLauncher.back(context, params, 1);
    }

    public void onSkipLogin(Context context) {
        SiteLauncher.back(context, null, 1);
    }
}
