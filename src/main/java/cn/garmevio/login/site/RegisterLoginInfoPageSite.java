package cn.garmevio.login.site;

import android.content.Context;

/**
 * 完善资料页: the profile page as the sign-in pages open it; subclasses choose where back and the
 * end lead.
 */
public class RegisterLoginInfoPageSite extends LoginSite2 {
    public void onBack(Context context) {
        super.goBack(context);
    }

    public void fillInfoSuccess(Context context) {
        super.goToMain(context);
    }

    @Override
    public void goBack(Context context) {
        onBack(context);
    }

    @Override
    public void goToMain(Context context) {
        fillInfoSuccess(context);
    }
}
