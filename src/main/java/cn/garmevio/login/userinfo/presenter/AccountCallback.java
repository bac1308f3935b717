/*
 * Receives the results of AccountRequest's three requests (account status, account deletion and
 * user-info loading) and supplies the Context used to save a loaded user.
 */
package cn.garmevio.login.userinfo.presenter;

import cn.garmevio.login.userinfo.common.ContextProvider;
import cn.garmevio.login.userinfo.model.AccountStatus;
import cn.garmevio.loginlibs.data.UserInfo2;

public interface AccountCallback extends ContextProvider<Object> {
    void onAccountStatus(AccountStatus status);
    void onAccountDeleted(boolean isSuccess);
    void onUserInfoLoaded(UserInfo2 userinfo, boolean isSuccess, boolean error);
}
