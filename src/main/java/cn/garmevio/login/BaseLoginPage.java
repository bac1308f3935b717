/*
 * Builds the phone form in code as one vertical column and sends the account requests with itself
 * as the listener, each tagged with its URL so that success and failure can tell the answers
 * apart. Taps and touches on the page's views pass through two shared listeners to paired hooks
 * that subclasses override. A sign-in or password reset is two requests in order: its tokens are
 * saved, then the profile is asked for with them, and only that second answer reaches
 * onRequestSuccess. The SMS countdown and its two flags are shared by the send, the timer and the
 * failure path.
 */
package cn.garmevio.login;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;

import java.util.HashMap;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.util.LoginHelper;
import cn.garmevio.login.util.LoginToast;
import cn.garmevio.login.widget.CommonBtn;
import cn.garmevio.login.widget.EditTextWithDel;
import cn.garmevio.login.widget.PwdItem;
import d.a.h.b.LoginAnswer;
import data.account.http.bean.RegisterCodeRequest;
import data.account.http.bean.UserInfo2;

/**
 * Base of the phone pages of the account (sign in by password, register, reset the password): the
 * inputs (area code, phone, SMS code, password), the main button, and the account requests. After
 * a sign-in the tokens are kept, the profile is read and onLoginInfoFilled gets the account; a
 * registration goes to goToRegisterInfo; a refused request shows its message and goes to
 * onErrorCode.
 */
public abstract class BaseLoginPage extends IPage implements CallbackListener {
    /** What one phone page hands to the next: the account (LoginInfo2) and how it signed in. */
    public static class LoginInfo extends LoginInfo2 {
        /**
         * Copied into the page by SetData from the "key_info" entry.
         */
        public int loginType;
        public String password;
    }

    /**
     * The timer runs COUNTDOWN_S * 1000L ms, so 60 gives 60000 ms in one-second ticks.
     */
    public static final int COUNTDOWN_S = 60;

    protected ImageView backView;
    protected ImageView backButton;
    protected TextView countryCodeView;
    protected EditTextWithDel phoneEdit;
    protected EditTextWithDel codeEdit;
    protected TextView getCodeButton;
    protected PwdItem passwordItem;
    protected EditText passwordEdit;
    protected CommonBtn loginButton;
    protected CommonBtn registerButton;
    protected LinearLayout otherLoginLayout;
    protected TextView loginLink;
    /**
     * Shown as "+86" in the first row until SetData brings an area code.
     */
    protected String countryCode = "86";
    protected int loginType;
    /**
     * Both flags are set together: false when a countdown starts, true when it ends.
     */
    protected boolean codeEnabled = true;
    protected boolean canRequestCode = true;
    /**
     * At most one timer runs; a new countdown cancels the old one first.
     */
    private CountDownTimer countDown;
    /**
     * Set from a sign-in or reset answer and read later, when the profile answer arrives.
     */
    private LoginInfo2 tokens;

    public BaseLoginPage(Context context, BaseSite site) {
        super(context, site);
        // Without a context no views are built, and every method that touches the views needs
        // them.
        if (context != null) {
            initViews(context);
        }
    }

    /**
     * Rounds half up: at density 1.5, dp(1) is 1.5 + 0.5 = 2.0, so 2 px.
     */
    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void initViews(Context context) {
        setBackgroundColor(0xffffffff);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(24), dp(8), dp(24), dp(8));
        // Every tap goes to both hooks, onClick first, so a subclass may override either one.
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseLoginPage.this.onClick(v);
                onViewClick(v);
            }
        };
        OnTouchListener touch = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The non-short-circuit | calls both hooks even when the first returns true; the
                // touch counts as consumed if either does.
                return BaseLoginPage.this.onTouch(v, event) | onTouchEvent(v, event);
            }
        };

        backView = new ImageView(context);
        backView.setId(R.id.login_back);
        backView.setImageResource(R.drawable.framework_back_btn);
        // backButton is the same view as backView, not a second button.
        backButton = backView;
        root.addView(backView, new LinearLayout.LayoutParams(dp(40), dp(40)));

        LinearLayout phoneRow = new LinearLayout(context);
        phoneRow.setGravity(Gravity.CENTER_VERTICAL);
        countryCodeView = new TextView(context);
        countryCodeView.setId(R.id.login_country_code);
        countryCodeView.setText("+" + countryCode);
        phoneRow.addView(countryCodeView, new LinearLayout.LayoutParams(dp(56), LayoutParams.WRAP_CONTENT));
        phoneEdit = new EditTextWithDel(context);
        phoneEdit.setId(R.id.login_phone);
        phoneEdit.setHint(R.string.login_mobile_number);
        phoneEdit.setSingleLine();
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneRow.addView(phoneEdit, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        root.addView(phoneRow);

        LinearLayout codeRow = new LinearLayout(context);
        codeRow.setGravity(Gravity.CENTER_VERTICAL);
        codeEdit = new EditTextWithDel(context);
        codeEdit.setId(R.id.login_code);
        codeEdit.setHint(R.string.login_verification_code);
        codeEdit.setSingleLine();
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeRow.addView(codeEdit, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        getCodeButton = new TextView(context);
        getCodeButton.setId(R.id.login_get_code);
        getCodeButton.setText(R.string.login_get_code);
        getCodeButton.setOnClickListener(click);
        codeRow.addView(getCodeButton);
        // Called from the superclass constructor, before the subclass's fields are set, so the
        // flag must not depend on them. The code row is hidden when there is no flag.
        codeRow.setVisibility(TextUtils.isEmpty(getVerifyFlag()) ? GONE : VISIBLE);
        root.addView(codeRow);

        passwordItem = new PwdItem(context);
        passwordEdit = passwordItem.getEditText();
        passwordEdit.setId(R.id.login_password);
        root.addView(passwordItem);

        loginButton = new CommonBtn(context);
        loginButton.setId(R.id.login_button);
        // Without a code the button reads "Next"; with one it reads "Done".
        loginButton.setText(TextUtils.isEmpty(getVerifyFlag()) ? R.string.login_next : R.string.Done);
        loginButton.setOnClickListener(click);
        // registerButton is the same button, so register pages share the login button's state.
        registerButton = loginButton;
        root.addView(loginButton, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));

        otherLoginLayout = new LinearLayout(context);
        otherLoginLayout.setId(R.id.login_other);
        TextView other = new TextView(context);
        other.setText(R.string.login_other_way);
        other.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        otherLoginLayout.addView(other);
        otherLoginLayout.setOnClickListener(click);
        root.addView(otherLoginLayout);

        loginLink = new TextView(context);
        loginLink.setId(R.id.login_link);
        loginLink.setText(R.string.login_have_account);
        loginLink.setOnClickListener(click);
        root.addView(loginLink);

        // Only these four views get the touch listener; the login button and the inputs get none.
        backView.setOnClickListener(click);
        for (View v : new View[]{backView, otherLoginLayout, loginLink, getCodeButton}) {
            v.setOnTouchListener(touch);
        }
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** A link added under the others, its taps and touches handled as the page's own views. */
    protected TextView addLink(int textRes) {
        TextView link = new TextView(getContext());
        link.setText(textRes);
        // Routes through the same pair of hooks as the page's own views.
        link.setOnClickListener(v -> { onClick(v); onViewClick(v); });
        link.setOnTouchListener((v, e) -> onTouch(v, e) | onTouchEvent(v, e));
        ((LinearLayout) loginLink.getParent()).addView(link);
        return link;
    }

    /** A tap on one of the page's views. */
    void onClick(View v) {
    }

    /** The same tap, for the pages that handle it under this name. */
    void onViewClick(View v) {
    }

    /**
     * Returning false leaves the touch for the view's default handling.
     */
    boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    boolean onTouchEvent(View v, MotionEvent event) {
        return false;
    }

    /** The purpose of the SMS code ("register", "find"); null when the page sends none. */
    protected abstract String getVerifyFlag();

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    protected String phone() {
        // Spaces inside the number are removed too: " 12 34 56 " becomes "123456".
        return phoneEdit.getText().toString().trim().replace(" ", "");
    }

    /** Signs in with the phone and password typed. */
    protected void submitLogin() {
        // The URL doubles as the tag that success and failure switch on. The password is sent
        // untrimmed.
        HttpRequest.getInstance().postRequest(LoginConstant.LOGIN_URL,
                RequestParam.loginParam(countryCode, phone(), passwordEdit.getText().toString()), this, LoginConstant.LOGIN_URL);
    }

    /** Sends the SMS code for getVerifyFlag() to the phone typed, and starts the countdown. */
    protected void getVerifyCode() {
        HttpRequest.getInstance().postRequest(LoginConstant.SEND_SMS_VERIFYCODE,
                RequestParam.sendSmsParam(countryCode, phone(), getVerifyFlag()), this, LoginConstant.SEND_SMS_VERIFYCODE);
        // The countdown starts without waiting for the answer; a refused send ends it in failure.
        startCountdown();
    }

    /** The "get code" button waits COUNTDOWN_S seconds before it can send again. */
    protected void startCountdown() {
        // Cancelling first keeps two timers from writing to the button at once.
        if (countDown != null) {
            countDown.cancel();
        }
        codeEnabled = canRequestCode = false;
        countDown = new CountDownTimer(COUNTDOWN_S * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, rounded down: 59400 ms shows 59.
                getCodeButton.setText(getResources().getString(R.string.login2_count_down, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                endCountdown();
            }
        }.start();
    }

    /**
     * Runs when the timer finishes and when the send is refused, so the button can be used at
     * once.
     */
    private void endCountdown() {
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
        codeEnabled = canRequestCode = true;
        getCodeButton.setFocusable(true);
        getCodeButton.setTextColor(0xff333333);
        getCodeButton.setText(R.string.login_get_code_again);
        getCodeFinish();
    }

    /** The code may be asked for again. */
    protected void getCodeFinish() {
    }

    /** Flags of the last refused request are forgotten. */
    protected void resetFlags() {
    }

    /** A request was refused with this code. */
    protected void onErrorCode(int code) {
    }

    /** The profile could not be read after a sign-in. */
    protected void onRequestError(LoginAnswer response) {
    }

    /** The account is signed in and its profile read: it goes on to the profile page. */
    protected void onRequestSuccess(LoginAnswer response) {
        // Uses the tokens kept from the earlier sign-in answer, so it must follow one; the profile
        // answer alone does not carry them.
        LoginInfo info = new LoginInfo();
        info.userId = tokens.userId;
        info.accessToken = tokens.accessToken;
        info.registerCode = new RegisterCodeRequest();
        info.registerCode.userId = tokens.userId;
        info.registerCode.token = tokens.accessToken;
        // Nickname and icon are filled only when the answer has data.
        if (response.data != null) {
            info.nickname = response.data.getString("nickname");
            info.avatarUrl = response.data.getString("userIcon");
        }
        onLoginInfoFilled(info);
    }

    /** The signed-in account, for the page that fills its profile. */
    protected void onLoginInfoFilled(LoginInfo info) {
    }

    /** A registration's code was checked and its account made. */
    protected void onCodeRequest(RegisterCodeRequest request) {
    }

    protected void goToRegisterInfo(RegisterCodeRequest registerCode) {
    }

    @Override
    public void success(JSONObject object, String tag) {
        if (LoginConstant.SEND_SMS_VERIFYCODE.equals(tag)) {
            // Nothing is needed here; the countdown is already running.
            return;
        }
        if (LoginConstant.GET_USER_INFO_URL.equals(tag)) {
            UserInfo2 user = new UserInfo2();
            // The profile is saved only if it parses, but the page goes on either way.
            if (user.parseJson(object.toJSONString())) {
                LoginHelper.saveUserInfo(getContext(), user);
            }
            loginButton.setNormalState();
            onRequestSuccess(new LoginAnswer(tag, 200, null, object));
            return;
        }
        LoginInfo2 info = new LoginInfo2();
        // Every other tag must carry tokens; an answer without them goes down the failure path
        // with the generic login message.
        if (!info.parse(object.toJSONString())) {
            failure(HttpRequest.errorCodeFail, getResources().getString(R.string.toast_login_failure), tag);
            return;
        }
        resetFlags();
        if (LoginConstant.REGISTER_URL.equals(tag)) {
            // A registration's tokens are saved, then the request is built from the phone and code
            // as typed, and both hooks are called in that order.
            LoginToast.saveLoginInfo(getContext(), info);
            RegisterCodeRequest request = new RegisterCodeRequest();
            request.userId = info.userId;
            request.token = info.accessToken;
            request.phone = phone();
            request.countryCode = countryCode;
            request.verifyCode = codeEdit.getText().toString();
            loginButton.setNormalState();
            onCodeRequest(request);
            goToRegisterInfo(request);
            return;
        }
        // LOGIN_URL, FORGET_PWD_URL: the tokens are kept, then the profile is read.
        tokens = info;
        LoginToast.saveLoginInfo(getContext(), info);
        HttpRequest.getInstance().postRequest(LoginConstant.GET_USER_INFO_URL,
                RequestParam.getUserInfoParam(info.userId, info.accessToken), this, LoginConstant.GET_USER_INFO_URL);
    }

    @Override
    public void failure(int code, String msg, String tag) {
        // A toast is shown only for a non-empty message, but the button is always reset.
        if (!TextUtils.isEmpty(msg)) {
            LoginToast.show(getContext(), msg);
        }
        loginButton.setNormalState();
        if (LoginConstant.SEND_SMS_VERIFYCODE.equals(tag)) {
            // A refused send stops the countdown so the code can be asked for again.
            endCountdown();
            return;
        }
        if (LoginConstant.GET_USER_INFO_URL.equals(tag)) {
            // A failed profile read goes to onRequestError, not onErrorCode.
            onRequestError(new LoginAnswer(tag, code, msg, null));
            return;
        }
        onErrorCode(code);
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        if (params == null) {
            return;
        }
        Object info = params.get("key_info");
        // Any other value under "key_info" is ignored; null area code or phone keeps what the page
        // already shows.
        if (info instanceof LoginInfo) {
            LoginInfo i = (LoginInfo) info;
            loginType = i.loginType;
            if (i.countryCode != null) {
                countryCode = i.countryCode;
                countryCodeView.setText("+" + countryCode);
            }
            if (i.phone != null) {
                phoneEdit.setText(i.phone);
            }
        }
    }

    @Override
    public void onBack() {
        // Only hides the keyboard; leaving the page is up to the subclass or site.
        hideKeyboard();
    }

    @Override
    public void onClose() {
        super.onClose();
        // Stops the timer so it no longer writes to the button after the page closes.
        if (countDown != null) {
            countDown.cancel();
        }
    }
}
