package cn.garmevio.login2.view;

import android.content.Context;
import android.view.ViewGroup;

import cn.garmevio.loginlibs.data.AccessToken;
import data.account.http.bean.RegisterCodeRequest;
import lib.core.login.bean.LoginResult;

/**
 * The password step of the phone login (SetPasswordView): the new account's password
 * ("register": the next step gets the RegisterCodeRequest of the new account) or a new password
 * for a forgotten one ("find": the next step gets the LoginResult, or null when it failed).
 */
public class PasswordView extends LoginStepView {
    private final String mode;

    public PasswordView(Context context, ViewGroup container, String mode) {
        super(context, container, new SetPasswordView(context, container, mode));
        this.mode = mode;
    }

    @Override
    protected void onStepResult(Object value) {
        if (!(value instanceof AccessToken)) {
            next(value);
            return;
        }
        AccessToken token = (AccessToken) value;
        if ("register".equals(mode)) {
            RegisterCodeRequest request = new RegisterCodeRequest();
            request.userId = token.userId;
            request.token = token.accessToken;
            if (inner.loginInfo != null) {
                request.phone = inner.loginInfo.phone;
                request.countryCode = inner.loginInfo.countryCode;
                request.verifyCode = inner.loginInfo.verifyCode;
            }
            next(request);
        } else {
            LoginResult result = new LoginResult();
            result.userId = token.userId;
            result.accessToken = token.accessToken;
            result.refreshToken = token.refreshToken;
            result.expireTime = token.expireTime;
            next(result);
        }
    }
}
