/*
 * Runs a two-step flow for replacing the account's bound mobile number: the user first re-enters
 * the password, then types a new number, requests an SMS code and submits it. Every network call
 * goes through a PhoneBindRequest presenter, and its results come back through the
 * PhoneBindCallback methods on this page. The wait dialog is shown when a request starts and stays
 * up across chained requests until a callback ends the chain. The active step is held only in the
 * visibility of passwordLayout and phoneLayout, and the shared next button reads it to decide what
 * to submit. SetData must supply the user info and access token before any request is made.
 */
package cn.garmevio.login.userinfo;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.NumberKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.beautify.LoadingDialog;
import cn.garmevio.community.CommunityManager;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventBus2;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.userinfo.presenter.PhoneBindCallback;
import cn.garmevio.login.userinfo.presenter.PhoneBindRequest;
import cn.garmevio.login.userinfo.view.NavigationBar;
import cn.garmevio.loginlibs.data.UserInfo2;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.system.LanguageTextView;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.ImageSourceLoader;

import com.elnenor.beautyaccount.RequestParam;
import com.velrivex.utils.ToastDialogs;

import app.data.StringPair;
import app.userinfo.site.CommunitySite;

import java.util.HashMap;

public class ChangePhonePage extends KeyHandlingPage implements OnClickListener, PhoneBindCallback
{
    private ImageView backButton;
    private LanguageTextView titleText;
    private LanguageTextView nextButton;
    private LinearLayout passwordLayout;
    private EditText passwordEdit;
    private ImageView passwordVisualButton;

    private LinearLayout phoneLayout;
    private TextView areaCodeText;
    private EditText phoneEdit;
    private EditText identifyCodeEdit;
    private TextView getCodeButton;
    private ImageView phoneClearButton;
    private TextView currentPhoneTip;

    private LoadingDialog waitDialog;
    private UserInfo2 userInfo;
    private String accessToken;
    /**
     * Zone prefix without a leading plus. SetData resets it to 86, and the area picker result in
     * onPageResult replaces it. It feeds both the same-number check and every request.
     */
    private String countryCode;
    /**
     * Number captured when a code is requested. The bind call sends this value, not the edit's
     * current text, so changing the field after requesting a code does not change what gets bound.
     */
    private String newPhone;
    private PhoneBindRequest presenter;
    /**
     * Sixty-second resend lock that ticks once a second, with the get-code button disabled until
     * onFinish.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(1 * 60 * 1000, 1000)
    {
        @Override
        public void onTick(long millisUntilFinished)
        {
            // Integer division truncates: with 42,700 ms left, the label is formatted with 42.
            getCodeButton.setText(getResources().getString(R.string.userinfo_second, (millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish()
        {
            // Turns the button back on and restores the theme colour that startCountDown replaced
            // with grey.
            getCodeButton.setEnabled(true);
            getCodeButton.setTextColor(ThemeColors.mainColor);
            getCodeButton.setText(R.string.login_get_code_again);
        }
    };
    private CommunitySite pageSite;

    public ChangePhonePage(Context context, BaseSite site)
    {
        super(context, site);
        // The site must be a CommunitySite, otherwise this cast throws.
        pageSite = (CommunitySite) site;
        initViews(context);
        presenter = new PhoneBindRequest();
        // The listener is set after the views exist, because every callback touches them.
        presenter.setListener(this);
    }

    private void initViews(Context context)
    {
        this.setBackgroundColor(0xffffffff);
        NavigationBar navigationBar = new NavigationBar();
        // The returned status bar height places both step layouts 48 dp below the bar.
        int statusBarHeight = navigationBar.buildBar(getContext(), this, R.string.userinfo_validate_password, this);
        backButton = navigationBar.getBackButton();
        titleText = navigationBar.getTitleView();
        FrameLayout barLayout = navigationBar.getBarLayout();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils2.toPixel(112), ScreenUtils2.toPixel(56));
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        params.rightMargin = ScreenUtils2.toPixel(24);
        nextButton = new LanguageTextView(context);
        nextButton.setTextColor(0xffffffff);
        nextButton.setGravity(Gravity.CENTER);
        nextButton.setBackgroundResource(R.drawable.vip_share_bg);
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        nextButton.setTextRes(R.string.login_next);
        nextButton.setOnClickListener(this::onClick);
        // Starts disabled and faded; the text watchers of the active step enable it.
        nextButton.setEnabled(false);
        nextButton.setAlpha(0.4f);
        barLayout.addView(nextButton, params);

        // The password layout is added first and stays visible; the phone layout is inflated after
        // it and hidden until the password is verified.
        initPasswordLayout(statusBarHeight);
        initPhoneLayout(statusBarHeight);
        waitDialog = new LoadingDialog(getContext(), R.style.waitDialog);
    }

    private void hideWaitDialog()
    {
        if(waitDialog != null)
        {
            waitDialog.dismiss();
        }
    }

    private void requestCode()
    {
        // Ignores taps while the countdown keeps the button disabled.
        if(!getCodeButton.isEnabled())
        {
            return;
        }
        String str = phoneEdit.getText().toString();
        if(TextUtils.isEmpty(str))
        {
            showToastRes(R.string.toast_enter_mobile_number);
            return;
        }

        ImageSourceLoader.hideKeyboard(this);
        // Rejects the entry only when both number and zone match the current binding; if the
        // stored zone is empty, any number goes on to the server check.
        if(str.equals(userInfo.mobile) && !TextUtils.isEmpty(userInfo.zoneNum) && userInfo.zoneNum.equals(countryCode))
        {
            showToastRes(R.string.userinfo_same_mobile);
        }
        else
        {
            newPhone = str;
            showWaitDialog();
            // The answer arrives in onMobileExistsChecked, which either chains the SMS request or
            // ends with a toast.
            presenter.checkMobileExists(str, countryCode);
        }
    }

    private void showCurrentPhone()
    {
        String label = getResources().getString(R.string.userinfo_current_mobile);
        // Built as "+", the zone, two spaces, then the number.
        String phone = "+" + userInfo.zoneNum + "  " + userInfo.mobile;
        String str = label + phone;
        SpannableString spannableString = new SpannableString(str);
        // Only the part after the label is coloured dark grey, so the span runs from
        // label.length() to the end of the string.
        spannableString.setSpan(new ForegroundColorSpan(0xff333333), label.length(), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        currentPhoneTip.setText(spannableString);
    }

    private void showWaitDialog()
    {
        if(waitDialog != null)
        {
            waitDialog.setMessage("");
            waitDialog.show();
        }
    }

    private void startCountDown()
    {
        getCodeButton.setEnabled(false);
        getCodeButton.setTextColor(0xff333333);
        countDownTimer.start();
    }

    private void showToast(String str)
    {
        // Toasts are styled only when one is returned and it has a view.
        Toast toast = ToastDialogs.showToast(getContext(), str, Toast.LENGTH_SHORT, 0);
        // A text toast has no view of its own on Android 11 and later.
        if(toast != null && toast.getView() != null)
        {
            toast.getView().setBackgroundResource(R.drawable.round_toast_bg);
        }
    }

    private void submitCode(String code)
    {
        if(TextUtils.isEmpty(code))
        {
            showToastRes(R.string.toast_enter_code);
        }
        else
        {
            showWaitDialog();
            // Sends the old binding along with the new number, the zone and the code; the result
            // comes back in onBindPhoneChanged.
            presenter.changeBindPhone(userInfo.userId, accessToken, userInfo.mobile, userInfo.zoneNum, newPhone, countryCode, code);
        }
    }

    private void submitPassword(String password)
    {
        int result;
        if(TextUtils.isEmpty(password))
        {
            result = R.string.toast_enter_password;
        }
        else if(RequestParam.isRightPassword(password) >= 0)
        {
            showWaitDialog();
            presenter.verifyPassword(userInfo.userId, accessToken, password);
            return;
        }
        else
        {
            result = R.string.toast_password_error;
        }
        // Reached only for an empty or rejected password, since the valid path returns after
        // starting the request.
        showToastRes(result);
    }

    private void initPhoneLayout(int statusBarHeight)
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.change_phone_layout, this);
        phoneLayout = this.findViewById(R.id.change_phone_layout);
        phoneLayout.setVisibility(GONE);
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) phoneLayout.getLayoutParams();
        // Uses the same top offset as the password layout, so the two steps occupy the same place
        // when swapped.
        params1.topMargin = statusBarHeight + ScreenUtils2.toPixel(48);
        phoneLayout.requestLayout();

        areaCodeText = phoneLayout.findViewById(R.id.change_phone_code);
        areaCodeText.setOnClickListener(this::onClick);
        phoneEdit = phoneLayout.findViewById(R.id.change_phone_num);
        phoneEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String str = null;
                if(s != null)
                {
                    str = s.toString();
                }
                if(!TextUtils.isEmpty(str) && str.length() > 0)
                {
                    phoneClearButton.setVisibility(VISIBLE);
                }
                else
                {
                    phoneClearButton.setVisibility(GONE);
                }
                // In the phone step, next depends only on the number field; an empty code is
                // caught later in submitCode.
                if(TextUtils.isEmpty(str))
                {
                    nextButton.setEnabled(false);
                    nextButton.setAlpha(0.4f);
                }
                else
                {
                    nextButton.setEnabled(true);
                    nextButton.setAlpha(1.0f);
                }
            }
        });
        identifyCodeEdit = phoneLayout.findViewById(R.id.change_phone_identify_code);
        // Caps the SMS code at six characters.
        identifyCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        getCodeButton = phoneLayout.findViewById(R.id.change_phone_get_identify_code);
        getCodeButton.setOnClickListener(this::onClick);
        currentPhoneTip = phoneLayout.findViewById(R.id.change_phone_tip);
        phoneClearButton = phoneLayout.findViewById(R.id.change_phone_clear);
        phoneClearButton.setOnClickListener(this::onClick);
    }

    private void initPasswordLayout(int statusBarHeight)
    {
        passwordLayout = new LinearLayout(getContext());
        passwordLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = statusBarHeight + ScreenUtils2.toPixel(48);
        passwordLayout.setLayoutParams(params);
        this.addView(passwordLayout);

        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        inflater.inflate(R.layout.psw_layout, passwordLayout);
        View passwordItem = passwordLayout.findViewById(R.id.psw_item);

        passwordVisualButton = passwordItem.findViewById(R.id.psw_visual);
        passwordVisualButton.setOnClickListener(this::onClick);
        passwordEdit = passwordItem.findViewById(R.id.psw_text);
        passwordEdit.setHint(R.string.login_password);
        passwordEdit.requestFocus();
        passwordEdit.setSingleLine();
        passwordEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Caps the password at 20 characters.
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        passwordEdit.setInputType(16);
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Limits typed characters to those listed in the rule_password string, read again on each
        // call.
        passwordEdit.setKeyListener(new NumberKeyListener()
        {
            //覆盖getAcceptedChars()，只允许输入相应字符
            @Override
            protected char[] getAcceptedChars()
            {
                return getContext().getString(R.string.rule_password).toCharArray();
            }

            @Override
            public int getInputType()
            {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        });
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                switch(actionId)
                {
                    case EditorInfo.IME_ACTION_NEXT:
                        // The keyboard's next action submits like the next button, but only during
                        // the password step.
                        if(passwordLayout.getVisibility() == VISIBLE)
                        {
                            onClick(nextButton);
                            return true;
                        }
                }
                return false;
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String str = null;
                if(s != null)
                {
                    str = s.toString();
                }
                if(!TextUtils.isEmpty(str) && str.length() > 0)
                {
                    passwordVisualButton.setVisibility(VISIBLE);
                }
                else
                {
                    passwordVisualButton.setVisibility(GONE);
                }
                // Enables next only for a non-empty password that passes the same check as
                // submitPassword.
                if(!TextUtils.isEmpty(str) && RequestParam.isRightPassword(str) >= 0)
                {
                    nextButton.setEnabled(true);
                    nextButton.setAlpha(1.0f);
                }
                else
                {
                    nextButton.setEnabled(false);
                    nextButton.setAlpha(0.4f);
                }
            }
        });

        TextView tipText = new TextView(getContext());
        tipText.setTextColor(0xff999999);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tipText.setText(R.string.userinfo_validate_password_tip);
        LinearLayout.LayoutParams tmpParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tmpParams.leftMargin = ScreenUtils2.toPixel(32);
        tmpParams.topMargin = ScreenUtils2.toPixel(24);
        passwordLayout.addView(tipText, tmpParams);
    }

    private void showToastRes(int resId)
    {
        String str = getResources().getString(resId);
        showToast(str);
    }

    @Override
    public void SetData(HashMap<String, Object> params)
    {
        // Values of the wrong type are ignored, leaving the field as it was.
        Object obj = params.get("key_user_info");
        if(obj instanceof UserInfo2)
        {
            userInfo = (UserInfo2) obj;
        }
        obj = params.get("key_access_token");
        if(obj instanceof String)
        {
            accessToken = (String) obj;
        }
        // Reset on every call, so a zone chosen earlier does not carry over.
        countryCode = "86";
        if(userInfo == null || TextUtils.isEmpty(accessToken))
        {
            // Without both a user and a token no request can be built, so the page closes.
            onBack();
        }
        else
        {
            showCurrentPhone();
        }
        ImageSourceLoader.setKeyboardShown(getContext(), true);
    }

    @Override
    public void onPasswordVerified(boolean ok, String errorMsg)
    {
        hideWaitDialog();
        if(ok)
        {
            // Swaps steps. The button becomes "finish" and stays disabled until a number is typed.
            passwordLayout.setVisibility(GONE);
            phoneLayout.setVisibility(VISIBLE);
            nextButton.setTextRes(R.string.finish);
            nextButton.setAlpha(0.4f);
            nextButton.setEnabled(false);
            titleText.setText(R.string.userinfo_change_mobile);
            ImageSourceLoader.setKeyboardShown(getContext(), true);
        }
        else
        {
            showToast(errorMsg);
        }
    }

    @Override
    public void onMobileExistsChecked(boolean exists, String errorMsg, boolean hasError)
    {
        int toastId;
        if(hasError)
        {
            hideWaitDialog();
            // Any error shows the generic network message; errorMsg is not used in this callback.
            toastId = R.string.networkError;
        }
        else if(!exists)
        {
            // A free number moves straight on to sending the code. The dialog stays up until
            // onSmsSent hides it.
            presenter.sendSmsCode(newPhone, countryCode);
            return;
        }
        else
        {
            hideWaitDialog();
            toastId = R.string.toast_phone_registered;
        }
        showToastRes(toastId);
    }

    @Override
    public void onBindPhoneChanged(boolean ok, String errorMsg)
    {
        hideWaitDialog();
        if(ok)
        {
            // Stores the new number and zone locally only after the server confirms the change,
            // then notifies listeners and leaves the page.
            SettingManager.getInstance(getContext()).setMobile(newPhone);
            SettingManager.getInstance(getContext()).setCountryCode(countryCode);
            // Broadcasts event id 9 with no arguments.
            EventBus2.dispatch(9, new Object[0]);
            CommunityManager.getInstance().notifyLoginSuccess(getContext());
            showToastRes(R.string.bind_phone_change_success);
            pageSite.goBack(getContext());
        }
        else
        {
            showToast(errorMsg);
        }
    }

    @Override
    public void onSmsSent(boolean ok, String errorMsg)
    {
        hideWaitDialog();
        if(ok)
        {
            showToastRes(R.string.toast_send_code_success);
            // The resend lock starts only after a successful send, so a failed send can be retried
            // at once.
            startCountDown();
        }
        else
        {
            showToast(errorMsg);
        }
    }

    @Override
    public void onBack()
    {
        ImageSourceLoader.hideKeyboard(this);
        pageSite.goBack(getContext());
    }

    @Override
    public void onClick(View v)
    {
        if(v == backButton)
        {
            onBack();
        }
        else if(v == passwordVisualButton)
        {
            passwordVisualButton.setSelected(!passwordVisualButton.isSelected());
            if(passwordVisualButton.isSelected())
            {
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            else
            {
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Places the cursor at the end again after the transformation is switched.
            passwordEdit.setSelection(passwordEdit.length());
        }
        else if(v == nextButton)
        {
            ImageSourceLoader.hideKeyboard(this);
            // Next submits the password or the code depending on which step layout is visible.
            if(passwordLayout.getVisibility() == VISIBLE)
            {
                submitPassword(passwordEdit.getText().toString());
            }
            else if(phoneLayout.getVisibility() == VISIBLE)
            {
                submitCode(identifyCodeEdit.getText().toString());
            }
        }
        else if(v == areaCodeText)
        {
            ImageSourceLoader.hideKeyboard(this);
            // The chosen zone comes back through onPageResult.
            pageSite.openWhiteThemeCommunity(getContext());
        }
        else if(v == getCodeButton)
        {
            requestCode();
        }
        else if(v == phoneClearButton)
        {
            phoneEdit.setText("");
        }
    }

    @Override
    public void onClose()
    {
        super.onClose();
        // Detaches the page from the presenter, stops the timer and dismisses the dialog as the
        // page closes.
        presenter.clearListener();
        if(countDownTimer != null)
        {
            countDownTimer.cancel();
            // Nulling the timer after cancel, together with the null check, makes a second onClose
            // harmless.
            countDownTimer = null;
        }
        hideWaitDialog();
    }

    @Override
    public void onPageResult(int siteID, HashMap<String, Object> params)
    {
        // A result from site 28 carries a StringPair under key_info, and its first value becomes
        // the zone shown in the area label.
        if(siteID == 28)
        {
            if(params != null)
            {
                if(params.get("key_info") != null)
                {
                    StringPair tmpPair = (StringPair) params.get("key_info");
                    if(tmpPair != null)
                    {
                        countryCode = tmpPair.first;
                        areaCodeText.setText(getResources().getString(R.string.userinfo_area_num, countryCode));
                    }
                }
            }
        }
        // Runs for every result, whatever the site, and requires the context to be an Activity.
        CommunityManager.getInstance().showStatusBar((Activity) getContext());
    }
}
