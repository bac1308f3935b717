package cn.garmevio.login.site;

import android.content.Context;

import java.util.HashMap;

/**
 * 登录页: the sign-in by password page as other pages open it; its subclasses choose where back,
 * success, registration, a lost password and the profile lead.
 */
public class LoginPageSite extends LoginSite {
    public void loginSuccess(Context context) {
        super.finishLogin(context);
    }

    public void createAccount(Context context, HashMap<String, Object> params) {
        super.openRegisterPage(context, params);
    }

    public void LosePsw(Context context, HashMap<String, Object> params) {
        super.openResetPasswordPage(context, params);
    }

    public void fillRegisterInfo(Context context, HashMap<String, Object> params) {
        super.openFillInfoPage(context, params);
    }

    @Override
    public void finishLogin(Context context) {
        loginSuccess(context);
    }

    @Override
    public void openRegisterPage(Context context, HashMap<String, Object> params) {
        createAccount(context, params);
    }

    @Override
    public void openResetPasswordPage(Context context, HashMap<String, Object> params) {
        LosePsw(context, params);
    }

    @Override
    public void openFillInfoPage(Context context, HashMap<String, Object> params) {
        fillRegisterInfo(context, params);
    }
}
