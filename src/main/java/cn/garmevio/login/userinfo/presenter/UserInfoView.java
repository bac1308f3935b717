package cn.garmevio.login.userinfo.presenter;

import cn.garmevio.login.userinfo.model.AccountStatus;
import data.account.http.bean.UserInfo2;

/**
 * The account page as its presenter (UserInfoPresenter) answers it.
 */
public interface UserInfoView {
    void onAccountStatus(AccountStatus status);

    /** The profile read; loggedIn false when the sign-in ran out. */
    void onUserInfoBound(UserInfo2 userInfo, boolean loggedIn, boolean isRequestSuccess);

    void onCloseAccountResult(boolean success);
}
