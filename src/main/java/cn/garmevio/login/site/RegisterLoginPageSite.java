package cn.garmevio.login.site;

import android.content.Context;

import java.util.HashMap;

/**
 * 注册页: the registration page as the sign-in page opens it; subclasses choose where back and the
 * profile lead.
 */
public class RegisterLoginPageSite extends RegisterSite {
    public void onBack(Context context) {
        super.goBack(context);
    }

    public void fillRegisterInfo(Context context, HashMap<String, Object> params) {
        super.goToRegisterInfo(context, params);
    }

    @Override
    public void goBack(Context context) {
        onBack(context);
    }

    @Override
    public void goToRegisterInfo(Context context, HashMap<String, Object> params) {
        fillRegisterInfo(context, params);
    }
}
