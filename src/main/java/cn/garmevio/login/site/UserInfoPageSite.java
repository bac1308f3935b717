package cn.garmevio.login.site;

import android.content.Context;

import java.util.HashMap;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.login.userinfo.UserInfoPage2;
import cn.garmevio.login2.site.BindMobilePageSite;

/**
 * Site of the account page (UserInfoPage2): phone, password, sign-out and closing the account.
 */
public class UserInfoPageSite extends BaseSite {
    public static final int SITE_ID = 79;

    public UserInfoPageSite() {
        super(SITE_ID);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new UserInfoPage2(context, this);
    }

    public void onBack(Context context) {
        SiteLauncher.back(context, null, 1);
    }

    public void openBindPhone(Context context) {
        SiteLauncher.open(context, BindMobilePageSite.class, null, 1);
    }

    public void openModifyPhone(Context context, HashMap<String, Object> params) {
        SiteLauncher.open(context, ChangePhoneNumPageSite.class, params, 1);
    }

    public void openModifyPassword(Context context, HashMap<String, Object> params) {
        SiteLauncher.open(context, ChangePswPageSite.class, params, 1);
    }

    /** Signed out: the sign-in page takes this page's place. */
    public void openLogin(Context context) {
        SiteLauncher.backAndOpenSite(context, null, LoginPageSite.class, null, 1);
    }
}
