/*
 * Drives the reset-password screen. Phone, verification code and new password are checked, then
 * RequestParam.resetPwdParam builds a JSON body that HttpRequest posts to the forget-password URL,
 * with this page as the callback. submitEnabled blocks the submit and other-login actions until
 * onRequestSuccess, onRequestError, onLoginInfoFilled, onErrorCode or getCodeFinish sets it back.
 * The get-code button uses the base codeEnabled flag and getVerifyCode, and getVerifyFlag supplies
 * "find". An error code opens a page through the site, passing the country code and typed phone.
 */
package cn.garmevio.login;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.site.ResetPswSite;
import cn.garmevio.login.util.LoginHelper;
import cn.garmevio.login.util.LoginToast;
import cn.garmevio.login.widget.PwdItem;
import cn.garmevio.statistics.PageStatistics;

import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;

import d.a.h.b.LoginAnswer;

import java.util.HashMap;
import java.util.regex.Pattern;

public class ResetLoginPswPage extends BaseLoginPage {
    private ResetPswSite site;

    /**
     * Lock for submitting and opening other login; it is cleared on submit and by tapping get-code
     * while codeEnabled is set.
     */
    private boolean submitEnabled = true;

    public ResetLoginPswPage(Context context, BaseSite site) {
        super(context, site);
        this.site = (ResetPswSite) site;
        // Runs after the site cast so the password item already exists from the base constructor.
        initPwdType();
        PageStatistics.onPageStart(getContext(), "");
    }

    @Override
    void onClick(View v) {
        // Back is not part of the else chain below, so after onBack the submitEnabled block still
        // runs but matches none of its views.
        if (v == backView) {
            hideKeyboard();
            onBack();
        }
        if (submitEnabled) {
            if (v == otherLoginLayout) {
                hideKeyboard();
                site.openOtherLogin(getContext());
            } else if (v == loginButton) {
                hideKeyboard();
                String phone = phoneEdit.getText().toString().trim();
                phone = phone.replace(" ", "");
                if(phone.length() == 0) {
                    LoginToast.showToast(getContext(), R.string.toast_enter_mobile_number);
                    return;
                }
                String code = codeEdit.getText().toString();
                if (code.length() == 0) {
                    LoginToast.showToast(getContext(), getResources().getString(R.string.toast_enter_code));
                    return;
                }
                String password = passwordEdit.getText().toString();
                // There is no separate empty check, so an empty password fails the under-8 test
                // and shows the rule toast.
                if (password.length() < 8 || password.length() > 20 || RequestParam.isRightPassword(password) != 0) {
                    LoginToast.showToast(getContext(), getResources().getString(R.string.toast_password_rule_error));
                    return;
                }
                submitEnabled = false;
                loginButton.setLoadingState();
                // The body carries the country code, the space-stripped phone, the code and the
                // new password.
                String json = RequestParam.resetPwdParam(countryCode, phone, code, password);
                HttpRequest.getInstance().postRequest(
                        LoginConstant.FORGET_PWD_URL,
                        json,
                        this,
                        LoginConstant.FORGET_PWD_URL);

            } else if (v == getCodeButton) {
                hideKeyboard();
                // codeEnabled comes from the base page and stops a second code request while one
                // is pending.
                if(codeEnabled) {
                    String phone = phoneEdit.getText().toString().trim();
                    phone.replace(" ", "");
                    if(phone.length() == 0) {
                        LoginToast.showToast(getContext(), R.string.toast_enter_mobile_number);
                        return;
                    }
                    // The button turns grey, shows the "getting" label and loses focusability
                    // before the base getVerifyCode runs.
                    getCodeButton.setTextColor(0xff666666);
                    getCodeButton.setText(getResources().getString(R.string.getting));
                    codeEnabled = false;
                    getCodeButton.setFocusable(false);
                    getVerifyCode();
                }
            }
        }
    }

    @Override
    boolean onTouch(View v, MotionEvent event) {
        // Always returns false, with none of the press feedback the login page gives.
        return false;
    }

    @Override
    protected void onRequestError(LoginAnswer response) {
        super.onRequestError(response);
        submitEnabled = true;
        // As on the login page, a request error unlocks submit and ends the flow through the site.
        site.finishLogin(getContext());
    }

    @Override
    protected void onRequestSuccess(LoginAnswer response) {
        super.onRequestSuccess(response);
        submitEnabled = true;
    }

    @Override
    protected void onLoginInfoFilled(LoginInfo info) {
        super.onLoginInfoFilled(info);
        submitEnabled = true;
        info.loginType = loginType;
        info.countryCode = countryCode;
        info.phone = phoneEdit.getText().toString();
        HashMap<String, Object> params = new HashMap<>();
        params.put("key_info", info);
        site.openFillInfoPage(getContext(), params);
    }

    @Override
    protected void getCodeFinish() {
        // Only submitEnabled is restored here; codeEnabled is not touched by this override.
        submitEnabled = true;
    }

    @Override
    protected String getVerifyFlag() {
        return "find";
    }

    public void initPwdType(){
        // Both callbacks are empty, so switching between plain text and hidden password has no
        // extra effect on this page.
        passwordItem.setPwdTypeChange(new PwdItem.PwdTypeChangeListener() {
            @Override
            public void onShowPlainText() {
            }

            @Override
            public void onShowPassword() {
            }
        });
    }

    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        // Request code 8 finishes the flow through the site; false is always returned.
        if (requestCode == 8) {
            site.finishLogin(getContext());
        }
        return false;
    }

    @Override
    public void onBack() {
        super.onBack();
        site.onBack(getContext());
    }

    @Override
    public void onClose() {
        super.onClose();
        PageStatistics.onPageEnd(getContext(), "");
    }

    @Override
    public void onPause() {
        PageStatistics.onPagePause(getContext(), "");
        super.onPause();
    }

    @Override
    public void onResume() {
        // If a logged-in state already exists on resume, the flow is finished through the site
        // before the statistics call and super.onResume.
        if (LoginHelper.checkLoginState(getContext(), (LoginHelper.Callback) null)) {
            site.finishLogin(getContext());
        }
        PageStatistics.onPageResume(getContext(), "");
        super.onResume();

    }

    @Override
    protected void onErrorCode(int code) {
        super.onErrorCode(code);
        submitEnabled = true;

        // A fresh LoginInfo is built with the password explicitly null and no login type, unlike
        // the one forwarded in onLoginInfoFilled.
        LoginInfo old = new LoginInfo();
        old.password = null;
        old.countryCode = countryCode;
        old.phone = phoneEdit.getText().toString();
        HashMap<String, Object> params = new HashMap<>();
        params.put("key_info", old);
        site.openPageWithInfo(getContext(), params);

    }
}
