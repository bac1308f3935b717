/*
 * Forwards the account page's profile, status and close-account requests to one AccountRequest and
 * passes each answer to the view given to attachView, which is also where the presenter becomes
 * the request's listener. detachView clears both, and every answer method skips the view when it
 * is null. Profile answers are converted from the library's UserInfo2 to the app's own UserInfo2
 * before the view sees them.
 */
package cn.garmevio.login.userinfo.presenter;

import android.content.Context;
import android.view.View;

import cn.garmevio.login.userinfo.model.AccountStatus;
import data.account.http.bean.UserInfo2;

/**
 * The account page's requests (AccountRequest): the profile, the account's status, and closing
 * (deleting) the account; answers go to the attached view.
 */
public class UserInfoPresenter implements AccountCallback {
    private final AccountRequest request = new AccountRequest();
    private UserInfoView view;

    public void attachView(UserInfoView view) {
        this.view = view;
        request.setListener(this);
    }

    public void detachView() {
        view = null;
        request.clearListener();
    }

    public void getUserInfo(String userId, String token) {
        request.fetchUserInfo(userId, token);
    }

    public void getAccountStatus(String userId, String token) {
        request.checkAccountStatus(userId, token);
    }

    /** @param reason why the user closes the account (the reason's number) */
    public void closeAccount(String userId, String token, int reason) {
        request.deleteAccount(userId, token, reason);
    }

    @Override
    public Context getContext() {
        // Null unless the attached view is an Android View.
        return view instanceof View ? ((View) view).getContext() : null;
    }

    @Override
    public void onAccountStatus(AccountStatus status) {
        if (view != null) {
            view.onAccountStatus(status);
        }
    }

    @Override
    public void onAccountDeleted(boolean isSuccess) {
        if (view != null) {
            view.onCloseAccountResult(isSuccess);
        }
    }

    @Override
    public void onUserInfoLoaded(cn.garmevio.loginlibs.data.UserInfo2 userinfo, boolean isSuccess, boolean error) {
        if (view == null) {
            return;
        }
        // A null profile stays null. Otherwise the twelve fields are copied one by one into the
        // view's type; a field not listed here never reaches the page.
        UserInfo2 info = null;
        if (userinfo != null) {
            info = new UserInfo2();
            info.userId = userinfo.userId;
            info.nickname = userinfo.nickname;
            info.userIcon = userinfo.userIcon;
            info.gender = userinfo.gender;
            info.mobile = userinfo.mobile;
            info.zoneNum = userinfo.zoneNum;
            info.birthYear = userinfo.birthYear;
            info.birthMonth = userinfo.birthMonth;
            info.birthDay = userinfo.birthDay;
            info.locationId = userinfo.locationId;
            info.freeCredit = userinfo.freeCredit;
            info.regTime = userinfo.regTime;
        }
        // The flags change order and meaning: error true becomes loggedIn false, and isSuccess
        // passes through unchanged as the last argument.
        view.onUserInfoBound(info, !error, isSuccess);
    }
}
