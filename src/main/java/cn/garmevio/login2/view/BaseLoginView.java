/*
 * Serves as the shared base of the login pages: it inflates the subclass layout into the given
 * parent, reports the space left below the page once after the first layout, and receives the
 * account library's HTTP callbacks. Responses are routed by request URL into empty hook methods
 * that subclasses override. A login or forgot-password response yields an AccessToken kept in
 * loginData, and that triggers a user-info request. Its response syncs state through
 * ContentLoader, saves the user and finally calls onLoginDataLoaded.
 */
package cn.garmevio.login2.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.login2.util.LoginHelper;
import cn.garmevio.login2.util.PhoneInfo;
import cn.garmevio.loginlibs.data.AccessToken;
import cn.garmevio.loginlibs.data.ResultCode;
import cn.garmevio.loginlibs.data.UserInfo2;
import cn.garmevio.system.UserInfoHolder;
import cn.garmevio.tianutils.BackHandler;

import app.util.AppUtils;
import app.util.UserSession;
import app.vip.ContentLoader;

import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConfig;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登陆页面的基类,抽象出一些比较共通的方法
 */
public abstract class BaseLoginView implements CallbackListener, BackHandler.BackHandlerCallback {
    protected Context context;

    protected View rootView;
    protected ResultListener resultListener;
    protected PhoneInfo loginInfo;

    private AccessToken loginData;

    public BaseLoginView(Context context, ViewGroup rootView) {
        this.context = context;
        // getLayoutRes is called here, before any subclass field initialiser or constructor body
        // runs, so an override must return a value that uses no subclass state.
        this.rootView = LayoutInflater.from(context).inflate(getLayoutRes(), rootView, false);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(this.rootView, params);
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the report happen once, after the first layout
                // pass, when the subclass views have real positions; the int argument selects
                // onResult(int).
                BaseLoginView.this.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if(resultListener!=null){
                    resultListener.onResult(getAvailableHeight());
                }
            }
        });
        LoginConfig beautyAccount = new LoginConfig();
        beautyAccount.setRequestCtx(UserInfoHolder.getInstance().buildInfo(context));
    }

    public void setLoginInfo(PhoneInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public boolean canExit() {
        return false;
    }
    public void refresh(){};

    public View getRootView() {
        return rootView;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void failure(int errorCode, String msg, String requestUrl) {
        if (requestUrl.equals(LoginConstant.SEND_SMS_VERIFYCODE) || requestUrl.equals(LoginConstant.SEND_SMS_VERIFYCODE_FOR_BIND_PHONE)) {
            // For this code the message carries a number: every non-digit is stripped and the rest
            // is parsed, so a message "ab12cd3" passes 123 to onCodeError.
            if (errorCode == 55504) {
                String regEx = "[^0-9]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(msg);
                onCodeError(Integer.parseInt(m.replaceAll("").trim()));
            } else {
                onSendCodeError(msg);
            }
        } else if (requestUrl.equals(LoginConstant.FORGET_PWD_URL)) {
            onForgetPwdError(msg);
        } else if (requestUrl.equals(LoginConstant.LOGIN_URL)) {
            onErrorMessage(msg);
        } else if (requestUrl.equals(LoginConstant.GET_USER_INFO_URL)) {
            onErrorMessage(context.getResources().getString(R.string.toast_login_failure));
        }
    }

    @Override
    public void success(JSONObject jsonObject, String requestUrl) {
        // Each request is posted with its URL as the tag, so requestUrl tells which call answered;
        // the send-code branch only checks the result code and always returns.
        if (requestUrl.equals(LoginConstant.SEND_SMS_VERIFYCODE) || requestUrl.equals(LoginConstant.SEND_SMS_VERIFYCODE_FOR_BIND_PHONE)) {
            ResultCode resultCode = new ResultCode();
            if (resultCode.isNonEmpty(jsonObject.toJSONString())) {
                onSendCodeSuccess();
                AppUtils.showToastResId(context, R.string.toast_send_code_success);
            } else {
                // An empty result code goes through failure(), so subclass overrides of failure
                // run as well.
                failure(-1, context.getResources().getString(R.string.toast_send_code_failure), requestUrl);
            }
            return;
        } else if (requestUrl.equals(LoginConstant.FORGET_PWD_URL)) {
            // Stores the token, notifies the subclass and then falls through to the user-info
            // request below, just as a login does.
            loginData = new AccessToken();
            if (loginData.parseAccessToken(jsonObject.toJSONString())) {
                onForgetPwdLoaded(loginData);
            } else {
                loginData = null;
                failure(-1, context.getResources().getString(R.string.toast_modify_failure), requestUrl);
                return;
            }
        } else if (requestUrl.equals(LoginConstant.LOGIN_URL)) {
            // A parsed login token is kept in loginData; the user-info response later reads its
            // userId and accessToken.
            loginData = new AccessToken();
            if (!loginData.parseAccessToken(jsonObject.toJSONString())) {
                onErrorMessage(context.getResources().getString(R.string.toast_login_failure));
                return;
            }

        } else if (requestUrl.equals(LoginConstant.GET_USER_INFO_URL)) {
            UserInfo2 userInfo = new UserInfo2();
            if (userInfo.parseUserInfo(jsonObject.toJSONString())) {
                // Glide treats Integer.MIN_VALUE as the original size, so this fetches the avatar
                // into its cache without displaying it.
                Glide.with(context).load(userInfo.userIcon).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
                // Saving the user and reporting success wait for the sync callback, which runs
                // them whatever the Boolean result holds.
                ContentLoader.syncState(context, loginData.userId, loginData.accessToken, new ContentLoader.ResultCallback<Boolean>() {
                    @Override
                    public void onResult(@NonNull ContentLoader.Result<Boolean> result) {
                        UserSession.saveUser(context, userInfo);
                        LoginHelper.onLoginSuccess(context, loginData);
                        onLoginDataLoaded(loginData);
                    }
                });
            } else {
                AppUtils.showToast(context, context.getResources().getString(R.string.toast_login_failure));
            }

            return;
        } else {
            return;
        }
        // Reached only from the forgot-password and login branches after a token was parsed; the
        // GET_USER_INFO_URL tag routes the answer back into success or failure.
        String userInfoParam = RequestParam.getUserInfoParam(loginData.userId, loginData.accessToken);
        HttpRequest.getInstance().postRequest(LoginConstant.GET_USER_INFO_URL, userInfoParam, this, LoginConstant.GET_USER_INFO_URL);

    }

    /**
     * 取得当前页面的可用高度
     */
    public abstract int getAvailableHeight();

    protected abstract int getLayoutRes();

    protected void onForgetPwdLoaded(AccessToken accessToken){

    }

    protected void onLoginDataLoaded(AccessToken loginData) {

    }

    /**
     * Hides targetView by disabling it and making it transparent while errorTip shows the message
     * with a shake; cancelling running animations first lets a new tip replace one that is still
     * fading.
     */
    protected void showTip(TextView errorTip,String errorMessage,View targetView){
        errorTip.animate().cancel();
        if(targetView!=null){
            targetView.animate().cancel();
            targetView.setEnabled(false);
            targetView.setAlpha(0f);
        }
        errorTip.setText(errorMessage);
        errorTip.setVisibility(View.VISIBLE);
        errorTip.setAlpha(1f);
        LoginHelper.shakeView(errorTip);
        // Timeline: the tip stays 1360 ms and fades out in 200 ms, then FadeRestoreListener fades
        // targetView back in over 200 ms and EnableOnEndListener re-enables it, about 1760 ms
        // after the call.
        errorTip.animate().alpha(0f).setStartDelay(1360).setDuration(200).setListener(new FadeRestoreListener(this,targetView)).start();
    }

    protected void onErrorMessage(String msg) {

    }

    protected void onSendCodeSuccess() {

    }

    protected void onSendCodeError(String msg) {

    }

    protected void onCodeError(int errorCode) {

    }

    protected void onForgetPwdError(String msg) {

    }

    @Override
    public void onTaskStart(BackHandler backHandler) {

    }

    @Override
    public void onTaskEnd(BackHandler backHandler) {

    }

    /**
     * An int argument, as in the height report, picks onResult(int); boxed values such as
     * Integer.valueOf(...), true or null pick onResult(Object), because Java prefers an overload
     * that needs no boxing or unboxing.
     */
    public interface ResultListener {
        void onResult(Object value);

        void onResult(int value);
    }
}
