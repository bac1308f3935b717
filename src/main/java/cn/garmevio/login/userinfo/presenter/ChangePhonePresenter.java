/*
 * Passes the change-phone page's four requests to one PhoneBindRequest and hands each answer back
 * to the page given to setCallback, which is also where the presenter registers as the request's
 * listener. release drops both the page and that listener. Every answer method checks the page for
 * null first, so answers arriving after release reach nobody.
 */
package cn.garmevio.login.userinfo.presenter;

import android.content.Context;
import android.view.View;

/**
 * The change-phone page's requests (PhoneBindRequest): is the new phone free, send it a code,
 * check the password, change the bound phone; answers go to the page.
 */
public class ChangePhonePresenter implements PhoneBindCallback {
    private final PhoneBindRequest request = new PhoneBindRequest();
    private FabVisibilityAnimator callback;

    public void setCallback(FabVisibilityAnimator callback) {
        this.callback = callback;
        request.setListener(this);
    }

    public void release() {
        callback = null;
        request.clearListener();
    }

    public void checkPhoneRegistered(String phone, String areaCode) {
        request.checkMobileExists(phone, areaCode);
    }

    /**
     * The page passes the area code first, but the request takes the phone first, so the two are
     * swapped here.
     */
    public void sendVerifyCode(String areaCode, String phone) {
        request.sendSmsCode(phone, areaCode);
    }

    public void verifyPassword(String userId, String password, String token) {
        // Token and password trade places on the way to the request.
        request.verifyPassword(userId, token, password);
    }

    public void changePhone(String userId, String token, String oldZone, String oldMobile, String newZone, String newMobile, String code) {
        // The request takes each mobile before its zone, the reverse of this method's order.
        request.changeBindPhone(userId, token, oldMobile, oldZone, newMobile, newZone, code);
    }

    @Override
    public Context getContext() {
        // A context exists only while the page is itself an Android View; any other page, or none,
        // gives null.
        return callback instanceof View ? ((View) callback).getContext() : null;
    }

    @Override
    public void onPasswordVerified(boolean isSuccess, String msg) {
        if (callback != null) {
            callback.onVerifyPasswordResult(isSuccess, msg);
        }
    }

    @Override
    public void onMobileExistsChecked(boolean isSuccess, String msg, boolean error) {
        // The page is told availability rather than registration, so the flag is flipped: true
        // here arrives as false there.
        if (callback != null) {
            // isSuccess: the number already has an account.
            callback.onCheckPhoneResult(!isSuccess, msg, error);
        }
    }

    @Override
    public void onBindPhoneChanged(boolean isSuccess, String msg) {
        if (callback != null) {
            callback.onChangePhoneResult(isSuccess, msg);
        }
    }

    @Override
    public void onSmsSent(boolean isSuccess, String msg) {
        if (callback != null) {
            callback.onSendCodeResult(isSuccess, msg);
        }
    }
}
