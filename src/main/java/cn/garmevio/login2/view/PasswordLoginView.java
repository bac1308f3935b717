/*
 * Runs the password step of phone login on top of BaseLoginView's request handling. The arrow
 * button checks the typed password and posts a login request with the country code and phone from
 * setLoginInfo, which must be called first. The arrow spins until onLoginDataLoaded or
 * onErrorMessage stops it. The forgot-password link posts an SMS code request, guarded by
 * codeSending until success or failure resets it. Outcomes go to the ResultListener as null, an
 * Integer or true, and errors appear in errorTip while the forgot-password link is hidden.
 */
package cn.garmevio.login2.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.NumberKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.login2.util.PhoneInfo;
import cn.garmevio.loginlibs.data.AccessToken;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.LongPressTouchDefaultB;

import app.util.AppUtils;

import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.alibaba.fastjson.JSONObject;
import com.velrivex.utils.ToastDialogs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordLoginView extends BaseLoginView implements View.OnClickListener, TextWatcher {
    private ImageView pwdStateIcon;
    private TextView subTitle;
    private TextView mobileText;
    private EditText passwordInput;
    private TextView forgetPwdText;
    private ArrowImageView nextArrow;

    protected TextView errorTip;


    /**
     * A tap on the eye icon while this is true reveals the text and clears the flag; a tap while
     * it is false masks the text and sets the flag again.
     */
    private boolean passwordVisible = true;

    /**
     * Attached as a touch listener, so it stops firing while the arrow is loading and dropping
     * touch events.
     */
    private LongPressTouchDefaultB nextTouchListener=new LongPressTouchDefaultB(){
        @Override
        public void onClick(View v) {
            if(v==nextArrow){
                MyBeautyStat.startPageById(context, R.string.手机登录页_密码填写下一步);
                String password = passwordInput.getText().toString();
                // Matches any character in the CJK ideograph range.
                String regEx = "[\u4e00-\u9fa5]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(password);
                if (password.length() == 0) {
                    showTip(errorTip,context.getResources().getString(R.string.toast_enter_password),forgetPwdText);
                } else if (password.length() < 8 || password.length() > 20 || m.find()) {
                    showTip(errorTip,context.getResources().getString(R.string.toast_password_rule_error),forgetPwdText);

                } else {
                    if (AppUtils.isNetworkAvailable(context)) {
                        nextArrow.startLoading();
                        // loginInfo comes from setLoginInfo; the login response returns through
                        // success or failure in the base class.
                        PhoneInfo phoneInfo=loginInfo;
                        String params = RequestParam.loginParam(phoneInfo.countryCode, phoneInfo.phone, password);
                        HttpRequest.getInstance().postRequest(LoginConstant.LOGIN_URL, params, PasswordLoginView.this, LoginConstant.LOGIN_URL);
                    } else {
                        ToastDialogs.showToastRes(context, R.string.login2_netword_error);
                    }
                }
            }
        }
    };

    /**
     * Set while an SMS code request is in flight, so repeated taps on the forgot-password link
     * send only one request; cleared in success and in failure.
     */
    private boolean codeSending=false;

    public PasswordLoginView(Context context, ViewGroup rootView) {
        super(context, rootView);
        // Runs after the base constructor has inflated and attached rootView, so every
        // findViewById in bindViews sees the layout.
        bindViews(this.rootView);
    }

    private void bindViews(View view) {
        subTitle = view.findViewById(R.id.subTitle);
        mobileText = view.findViewById(R.id.mobile);
        passwordInput = view.findViewById(R.id.editText);
        pwdStateIcon = view.findViewById(R.id.pwdState);
        pwdStateIcon.setOnClickListener(this);
        forgetPwdText = view.findViewById(R.id.forgetPwd);
        forgetPwdText.setOnClickListener(this);
        forgetPwdText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only dims the link while it is pressed; returning false in every case leaves the
                // click to the OnClickListener.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    v.setAlpha(1f);
                } else {
                    return false;
                }
                return false;
            }
        });
        nextArrow = view.findViewById(R.id.next);
        nextArrow.setOnTouchListener(nextTouchListener);
        // Makes stopLoading and refresh show the done icon instead of the next arrow.
        nextArrow.setShowTick(true);
        passwordInput.addTextChangedListener(this);
        // Limits typed characters to those listed in the rule_password string resource.
        passwordInput.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return context.getString(R.string.rule_password).toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        });
        errorTip = view.findViewById(R.id.errorTip);
        focusPasswordInput();
    }

    @Override
    public int getAvailableHeight() {
        int[]location=new int[2];
        nextArrow.getLocationInWindow(location);
        // Gives the space below the arrow: a screen height of 1920, an arrow top at 1400 and a
        // height of 120 give 400.
        return ScreenUtils2.screenHeight-location[1]-nextArrow.getHeight();
    }

    @Override
    protected void onCodeError(int errorCode) {
        super.onCodeError(errorCode);
        if(resultListener!=null){
            // Boxing to Integer selects onResult(Object), which keeps this apart from the int
            // height report.
            resultListener.onResult(Integer.valueOf(errorCode));
        }
    }

    @Override
    public void setLoginInfo(PhoneInfo loginInfo) {
        super.setLoginInfo(loginInfo);
        // Shows "label +countryCode phone" only when a phone is present; the login and SMS
        // requests still read loginInfo either way.
        if (loginInfo.phone != null) {
            StringBuilder sb = new StringBuilder();
            String mobileStr = context.getResources().getString(R.string.login2_current_account);
            sb.append(mobileStr);
            sb.append(" +");
            sb.append(loginInfo.countryCode);
            sb.append(" ");
            sb.append(loginInfo.phone);
            mobileText.setText(sb.toString());
        }
    }

    @Override
    protected void onLoginDataLoaded(AccessToken loginData) {
        super.onLoginDataLoaded(loginData);
        nextArrow.stopLoading();
        if(resultListener!=null){
            // true is boxed to Boolean, so onResult(Object) receives it.
            resultListener.onResult(true);
        }
    }

    @Override
    protected void onErrorMessage(String msg) {
        super.onErrorMessage(msg);
        nextArrow.stopLoading();
        // forgetPwdText stays hidden and disabled until the tip has finished fading.
        showTip(errorTip,msg,forgetPwdText);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The visibility toggle is shown only while there is text.
        pwdStateIcon.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.login_enter_password_view;
    }

    @Override
    protected void onSendCodeError(String msg) {
        super.onSendCodeError(msg);
        showTip(errorTip,msg,forgetPwdText);
    }

    @Override
    public boolean canExit() {
        return super.canExit();
    }

    @Override
    public void refresh() {
        // Clears a spinner left from an unanswered request and shows the done icon again.
        nextArrow.stopLoading();
    }

    @Override
    protected void onSendCodeSuccess() {
        super.onSendCodeSuccess();
        if (resultListener != null) {
            // null signals that the SMS code was sent.
            resultListener.onResult(null);
        }
    }

    @Override
    public void failure(int errorCode, String msg, String requestUrl) {
        super.failure(errorCode, msg, requestUrl);
        // The base success routes an empty send-code result here too, so codeSending is cleared on
        // both paths.
        if (requestUrl.equals(LoginConstant.SEND_SMS_VERIFYCODE)) {
            codeSending = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void focusPasswordInput() {
        // Runs 50 ms later on the view's message queue instead of inside bindViews.
        passwordInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                passwordInput.setFocusable(true);
                passwordInput.requestFocus();
            }
        }, 50);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pwdState) {
            if (passwordVisible) {
                pwdStateIcon.setImageResource(R.drawable.login_icon_password_view);
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordVisible = false;
                // Moves the cursor to the end so it stays after the last character when the
                // transformation changes.
                passwordInput.setSelection(passwordInput.length());
            } else {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwdStateIcon.setImageResource(R.drawable.login_icon_password_hide);
                passwordInput.setSelection(passwordInput.length());
                passwordVisible = true;
            }
        } else if (v.getId() == R.id.forgetPwd) {
            if (codeSending) {
                return;
            }
            MyBeautyStat.startPageById(context, R.string.手机登录页_进入忘记密码);
            codeSending = true;
            PhoneInfo phoneInfo = loginInfo;
            // The response comes back tagged SEND_SMS_VERIFYCODE and is handled by success or
            // failure.
            String params = RequestParam.sendSmsParam(phoneInfo.countryCode, phoneInfo.phone, "find");
            HttpRequest.getInstance().postRequest(LoginConstant.SEND_SMS_VERIFYCODE, params, PasswordLoginView.this, LoginConstant.SEND_SMS_VERIFYCODE);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void success(JSONObject jsonObject, String requestUrl) {
        super.success(jsonObject, requestUrl);
        if (requestUrl.equals(LoginConstant.SEND_SMS_VERIFYCODE)) {
            codeSending = false;
        }
    }
}
