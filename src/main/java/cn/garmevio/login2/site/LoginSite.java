/*
 * Routes the phone login page. It can go forward to the area code chooser as a popup, to the
 * interest page, or to profile filling after registration. It can go back to the opener with no
 * result, with the caller's parameters, or with "login" set to true after a sign-in.
 */
package cn.garmevio.login2.site;

import android.content.Context;

import java.util.HashMap;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.login.site.ChooseCountryAreaCodePageSite;
import cn.garmevio.login2.LoginMobilePage;

/**
 * Site of the phone login page (phone, SMS code, password).
 */
public class LoginSite extends BaseSite {
    public static final int SITE_ID = 72;

    public LoginSite() {
        super(SITE_ID);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new LoginMobilePage(context, this);
    }

    public void onBack(Context context) {
        SiteLauncher.back(context, null, 1);
    }

    /**
     * Hands the caller's parameters straight back to the opener.
     */
    public void onBack(Context context, HashMap<String, Object> params) {
        SiteLauncher.back(context, params, 1);
    }

    /** The page left without a sign-in. */
    public void onPageExit(Context context) {
        // Gives the same result as onBack without parameters, so no "login" key reaches the
        // opener.
        SiteLauncher.back(context, null, 1);
    }

    public void openAreaCodePage(Context context) {
        SiteLauncher.popup(context, ChooseCountryAreaCodePageSite.class, null, 0);
    }

    public void toInterestPage(Context context, HashMap<String, Object> params) {
        SiteLauncher.open(context, InterestSite.class, params, 1);
    }

    /** Registration passed its code check: fill in the profile ("loginInfo" is the registration). */
    public void toRegisterInfoPage(Context context, HashMap<String, Object> params) {
        SiteLauncher.open(context, FillInfoSite.class, params, 1);
    }

    public void onLoginSuccess(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        // The opener checks this key to learn that the sign-in succeeded.
        params.put("login", true);
        SiteLauncher.back(context, params, 1);
    }
}
