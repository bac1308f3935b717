/*
 * Drives a phone-and-password login screen on top of BaseLoginPage. onClick checks the typed phone
 * and password, locks input and calls submitLogin, and the base-class callbacks
 * (onLoginInfoFilled, onRequestError, onErrorCode) unlock input and move on to other pages through
 * the LoginSite. The two allow flags are set only by onErrorCode and cleared by resetFlags. They
 * decide whether the typed phone is carried into the register or reset-password page. A page
 * result with id 30 puts login type, country code and phone back into the form.
 */
package cn.garmevio.login;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.interphoto2.R;
import com.elnenor.beautyaccount.RequestParam;
import cn.garmevio.login.site.LoginSite;
import cn.garmevio.login.util.LoginHelper;
import cn.garmevio.login.util.LoginToast;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.statistics.PageStatistics;

import d.a.h.b.LoginAnswer;

import java.util.HashMap;
import java.util.regex.Pattern;

public class LoginPage extends BaseLoginPage {
    /**
     * The same site object passed to the base constructor, cast to LoginSite so page navigation
     * can be called on it.
     */
    private LoginSite site;

    private boolean passwordLoginAllowed;
    private boolean codeLoginAllowed;
    /**
     * Gate for every click except back. It is cleared when a login is submitted and set again by
     * onLoginInfoFilled, onRequestError and onErrorCode.
     */
    private boolean inputEnabled = true;

    private TextView quickRegisterView;
    private TextView forgotPasswordView;

    public LoginPage(Context context, BaseSite site) {
        super(context, site);
        this.site = (LoginSite) site;
        // The register and forgot-password links are created by the base addLink and kept so
        // onClick and onTouch can match them by identity.
        quickRegisterView = addLink(R.string.login_quick_register);
        forgotPasswordView = addLink(R.string.login_forgot_password);
    }

    @Override
    void onClick(View v) {
        // Back is checked before the input gate, so it works even while a login request is in
        // flight.
        if (v == backView) {
            hideKeyboard();
            onBack();
        } else if (inputEnabled) {
            if (v == otherLoginLayout) {
                hideKeyboard();
                site.openOtherLogin(getContext());
            } else if (v == loginButton) {
                hideKeyboard();
                // Outer whitespace is trimmed and inner spaces are dropped, so " 138 0000 "
                // becomes "1380000"; only an empty result is rejected here.
                String phone = phoneEdit.getText().toString().trim().replace(" ", "");
                if(phone.length() == 0){
                    LoginToast.showToast(getContext(), getResources().getString(R.string.toast_enter_mobile_number));
                    return;
                }
                String password = passwordEdit.getText().toString();
                if (password.length() == 0) {
                    LoginToast.showToast(getContext(), getResources().getString(R.string.toast_enter_password));
                    return;
                }
                // The length must be 8 to 20 inclusive and RequestParam.isRightPassword must
                // return 0. A 7-character or 21-character password fails here before the rule
                // check runs.
                if (password.length() < 8 || password.length() > 20 || RequestParam.isRightPassword(password) != 0) {
                    LoginToast.showToast(getContext(), getResources().getString(R.string.toast_password_rule_error));
                    return;
                }
                // Connectivity is checked only after all local checks pass, so format errors are
                // reported even when offline.
                if (!LoginToast.isNetworkConnected(getContext())) {
                    LoginToast.showToast(getContext(), getResources().getString(R.string.toast_network_net_connected));
                    return;
                }
                // Input stays locked until one of the callbacks below turns it back on.
                inputEnabled = false;
                loginButton.setLoadingState();
                submitLogin();
            } else if(v == quickRegisterView) {
                hideKeyboard();
                HashMap<String, Object> params = new HashMap<>();
                LoginInfo info = new LoginInfo();
                info.loginType = loginType;
                info.countryCode = countryCode;
                // The typed phone goes to the register page only after onErrorCode has set
                // passwordLoginAllowed; otherwise the page gets just the type and country code.
                if (passwordLoginAllowed)
                    info.phone = phoneEdit.getText().toString();
                params.put("key_info", info);
                site.openRegisterPage(getContext(), params);
            } else if(v == forgotPasswordView) {
                hideKeyboard();
                HashMap<String, Object> params = new HashMap<>();
                LoginInfo info = new LoginInfo();
                info.loginType = loginType;
                info.countryCode = countryCode;
                // The same carry-over for the reset-password page, gated by codeLoginAllowed
                // instead.
                if (codeLoginAllowed)
                    info.phone = phoneEdit.getText().toString();
                params.put("key_info", info);
                site.openResetPasswordPage(getContext(), params);
            }

        }
    }

    @Override
    protected void onLoginInfoFilled(LoginInfo info) {
        super.onLoginInfoFilled(info);
        // A filled-in account unlocks input before it is forwarded, with the current type, country
        // code and raw phone text, to the fill-info page.
        inputEnabled = true;

        info.loginType = loginType;
        info.countryCode = countryCode;
        info.phone = phoneEdit.getText().toString();
        HashMap<String, Object> params = new HashMap<>();
        params.put("key_info", info);
        site.openFillInfoPage(getContext(), params);
    }

    @Override
    protected void onRequestError(LoginAnswer response) {
        super.onRequestError(response);
        inputEnabled = true;
        // A failed request unlocks input and then ends the login flow through the site.
        site.finishLogin(getContext());
    }

    @Override
    boolean onTouch(View v, MotionEvent event){
        // Pressing dims the matching view to half alpha, and lifting or cancelling restores full
        // alpha. The method always returns false.
        if(event.getAction() == event.ACTION_DOWN) {
            if (v == backView) {
                backView.setAlpha(0.5f);
            } else if (v == quickRegisterView) {
                quickRegisterView.setAlpha(0.5f);
            } else if(v == forgotPasswordView) {
                forgotPasswordView.setAlpha(0.5f);
            } else if(v == otherLoginLayout){
                otherLoginLayout.setAlpha(0.5f);
            }
        } else if(event.getAction() == event.ACTION_UP || event.getAction() == event.ACTION_CANCEL){
            if (v == backView) {
                backView.setAlpha(1.0f);
            } else if (v == quickRegisterView) {
                quickRegisterView.setAlpha(1.0f);
            } else if(v == forgotPasswordView) {
                forgotPasswordView.setAlpha(1.0f);
            } else if(v == otherLoginLayout){
                otherLoginLayout.setAlpha(1.0f);
            }
        }

        return false;
    }

    @Override
    protected void resetFlags() {
        super.resetFlags();
        // Both flags go back to false, so only a later error code can turn phone carry-over on
        // again.
        passwordLoginAllowed = false;
        codeLoginAllowed = false;
    }

    @Override
    protected String getVerifyFlag() {
        return null;
    }

    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        // Request code 8 ends the login flow; any other code is ignored, and false is always
        // returned.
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
        // Page-end statistics are recorded twice, once through PageStatistics and once through
        // MyBeautyStat by string resource.
        MyBeautyStat.onPageEndByRes(getContext(), R.string.手机登录页);

    }

    @Override
    public void onPageResult(int id, HashMap<String, Object> params) {
        super.onPageResult(id, params);
        // a returning page hands back the login info it was opened with
        if (id == 30) {
            // The map and its entry are both checked, and the value is cast to LoginInfo.
            if (params != null && params.get("key_info") != null) {
                LoginInfo info = (LoginInfo) params.get("key_info");
                if (info != null) {
                    loginType = info.loginType;
                    countryCode = info.countryCode;
                    // The code is shown with a plus sign, so a country code of 86 is displayed as
                    // "+86".
                    countryCodeView.setText("+" + countryCode);
                    phoneEdit.setText(info.phone);
                }
            }
        }
    }

    @Override
    public void onPause() {
        PageStatistics.onPagePause(getContext(), "");
        super.onPause();
    }

    @Override
    public void onResume() {
        // If a logged-in state already exists on resume, the site finishes the login flow instead
        // of showing the form.
        if (LoginHelper.checkLoginState(getContext(), (LoginHelper.Callback) null)) {
            site.finishLogin(getContext());
        }
        hideKeyboard();
        PageStatistics.onPageResume(getContext(), "");
    }

    @Override
    protected void onErrorCode(int code) {
        super.onErrorCode(code);
        inputEnabled = true;
        // these codes decide which follow-up page gets the typed phone number
        if (code == 55003) {
            codeLoginAllowed = true;
        } else if (code == 55005) {
            passwordLoginAllowed = true;
        }
    }


}
