/*
 * Receives the results of PhoneBindRequest's four requests. Each result comes with a success flag
 * and a string, and the mobile check also adds an error flag.
 */
package cn.garmevio.login.userinfo.presenter;

import cn.garmevio.login.userinfo.common.ContextProvider;

public interface PhoneBindCallback extends ContextProvider<Object> {
    void onPasswordVerified(boolean isSuccess, String msg);
    void onMobileExistsChecked(boolean isSuccess, String msg, boolean error);
    void onBindPhoneChanged(boolean isSuccess, String msg);

    void onSmsSent(boolean isSuccess, String msg);

}
