package cn.garmevio.login.site;

import android.content.Context;

import java.util.HashMap;

/**
 * 找回密码页: the reset page as the sign-in page opens it; subclasses choose where success and the
 * profile lead.
 */
public class ResetLoginPswPageSite extends ResetPswSite {
    public void loginSucceed(Context context) {
        super.finishLogin(context);
    }

    public void fillRegisterInfo(Context context, HashMap<String, Object> params) {
        super.openFillInfoPage(context, params);
    }

    @Override
    public void finishLogin(Context context) {
        loginSucceed(context);
    }

    @Override
    public void openFillInfoPage(Context context, HashMap<String, Object> params) {
        fillRegisterInfo(context, params);
    }
}
