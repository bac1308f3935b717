/*
 * Runs the SMS verification-code step of the payment-password flow inside ConfirmCodeActivity.
 * onActivityCreated reads the user key, verify key, alter flag and phone number from that
 * activity, then builds the views and binds the listeners. If setRequesting(true) has been called,
 * a code request starts 300 ms after setup. Tapping the resend text starts a 60-second countdown
 * and asks for a new code. The next button confirms the typed code, and a 200 reply replaces the
 * confirm container with ChangePassWordFragment or PassWordSettingFragment, passing the code in
 * the arguments. The timer, the resend text view and the loading state are shared by the timer
 * callbacks, captureDecorView and the error handling.
 */
package com.elnenor.datingwalletlib.password.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elnenor.datingwalletlib.frame.ViewUtils;
import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.utils.network.NetworkUtil;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.statistics.EventTracker;
import com.elnenor.datingwalletlib.frame.utils.toast.ToastUtil2;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.password.ConfirmCodeActivity;
import com.elnenor.datingwalletlib.password.data.ConfirmVerificationCode;
import com.elnenor.datingwalletlib.password.data.VerificationCode;
import com.elnenor.datingwalletlib.wallet.manager.WalletBackManager;
import com.elnenor.datingwalletlib.wallet.config.ApiConfig;
import com.elnenor.datingwalletlib.wallet.config.EventIds;
import com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.resultBean.VerificationCodeResultBean;
import com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.resultBean.VerificationConfirmResultBean;

import walletlib.resource.ids.LayoutIds;
import walletlib.resource.ids.ResourceIds;

/**
 * 验证码填写界面
 */
public class GetCodeFragment extends HallBaseFragment implements View.OnClickListener, WalletBackManager.WalletStateListener {
    private static final String TAG=GetCodeFragment.class.getSimpleName();
    private View rootView15;
    private WalletToolbar toolbar;
    private EditText etVerification;
    private Button btNext;
    private ProgressBar pbNext;
    private TextView tvGetVerification;
    private TextView tvVerificationTip;
    private boolean isAlter;
    private String userKey;
    private String verifyKey;
    private boolean requesting = false;
    private String phoneNumber;
    private LinearLayout layoutSetPassword;
    private LinearLayout layoutAlterPassword;
    private TextView tvPhone;
    private TextView tvAlterPassWord;

    //重新获取时间
    private CountDownTimer resendTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            updateCountdown(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            updateCountdown(0);
        }
    };


    /**
     * 错误处理
     */
    private void handleVerifyError(int code) {
        // The spinner is always turned off first. Code 100008 also stops the countdown so a new
        // code can be requested at once. The three wrong-code values share one toast, and any
        // other code only clears the loading state.
        setLoading(false);

        switch (code) {
            case 100008:
                captureDecorView();
                ToastUtil2.showToast(getContext(), "您获取验证码次数超过限制，请稍候\n再试");
                break;
            case 50124:
            case 50125:
            case 50127:
                ToastUtil2.showToast(getContext(), "验证码错误，请重新验证");
                break;
        }
    }


    /**
     * 更新倒计时时间
     */
    private void updateCountdown(long millis) {
        if (tvGetVerification != null) {
            // Integer division truncates, so 59,999 ms left shows "59s".
            int seconds = (int) (millis / 1000);
            Logger.debug("123", "setCurrentTime: " + seconds);
            tvGetVerification.setText("重新获取（" + seconds + "s）");
            tvGetVerification.setTextColor(Color.parseColor("#ff999999"));
            tvGetVerification.setEnabled(false);
        }

        // 倒计时结束后重置按钮
        if (millis == 0 && tvGetVerification != null) {
            tvGetVerification.setEnabled(true);
            tvGetVerification.setTextColor(WalletConfig.walletColor);
            tvGetVerification.setText("获取验证码");
        }

    }

    /**
     * 跳转
     */
    private void gotoNextStep(Fragment classObj, String curTag) {
        // The request code and the tag are handed to replaceFragment together with the next
        // fragment.
        int reqCode = 6661;
        // The typed code is read at the moment the server accepts it. An empty field yields a
        // Bundle without "verifyCode", and the next fragment then reads null.
        Bundle bundle = buildArguments(etVerification.getText().toString());
        // Clears the flag that gates the delayed automatic request in stopLoadingAnimation.
        requesting = false;
        // Stops the countdown before leaving, so timer ticks no longer update this screen.
        captureDecorView();

        if (bundle != null && classObj != null) {
            classObj.setArguments(bundle);
        }

        setLoading(false);
        replaceFragment(ResourceIds.container_confirm, classObj, reqCode, curTag);

    }


    /**
     * 验证
     */
    private void confirmCode() {

        // Sends the typed code with both keys. A null result returns without changing the screen.
        ConfirmVerificationCode.ConfirmIsCorrect(etVerification.getText().toString(), userKey, verifyKey, new ConfirmVerificationCode.OnConfirmCode() {
            @Override
            public void ConfirmCode(VerificationConfirmResultBean confirmResultBean) {
                if (confirmResultBean == null) {
                    return;
                }

                int code = confirmResultBean.getCode();
                Logger.debug(TAG, "ConfirmCode: " + code);

                // Only 200 advances, chosen by isAlter. The listed wrong-code values and every
                // other code both go through handleVerifyError.
                switch (code) {
                    case 200:
                        if (isAlter) {
                            ChangePassWordFragment changePassWordFragment = new ChangePassWordFragment();
                            gotoNextStep(changePassWordFragment, "ChangePassWordFragment");
                        } else {
                            PassWordSettingFragment passWordSettingFragment = new PassWordSettingFragment();
                            gotoNextStep(passWordSettingFragment, "PassWordSettingFragment");
                        }
                        break;
                    case 50124:
                    case 50125:
                    case 50127:
                        handleVerifyError(code);
                        break;
                    default:
                        handleVerifyError(code);
                        break;
                }


            }
        });
    }


    /**
     * Keeps the empty-input tip and the next button in step with the field: the tip shows only
     * while the field is empty, and the button is enabled once there is at least one character.
     */
    class VerificationTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                tvVerificationTip.setVisibility(View.VISIBLE);
            } else {
                tvVerificationTip.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (etVerification.getText().length() > 0) {
                ViewUtils.applyActiveStyle(btNext);
                btNext.setEnabled(true);
            } else {
                ViewUtils.applyDefaultStyle(btNext);
                btNext.setEnabled(false);
            }
        }
    }


    /**
     * 展示电话号码提示
     */
    private void showPhoneHint() {
        // Writes into the label of whichever layout updateTitleMode made visible. A null or empty
        // phone number leaves both labels unchanged.
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (isAlter) {
                tvAlterPassWord.setText("已向当前手机号" + phoneNumber + "发送验证短信");
            } else {
                tvPhone.setText("已向当前手机号" + phoneNumber + "发送验证短信");
            }

        }

    }

    /**
     * 开启倒计时
     */
    private void startCountdown() {
        // The countdown starts only when the network is available. Otherwise only a toast is
        // shown.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            if (resendTimer != null) {
                resendTimer.start();
            }
        } else {
            ToastUtil2.showToast(getContext(), "当前网络不可用，请稍后再试");
        }
    }

    /**
     * Cancels the countdown and puts the resend link back to its enabled default. It is called on
     * error 100008, on successful navigation, on back, on exit and in onDestroy.
     */
    public void captureDecorView() {
        //关闭倒计时
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        if (tvGetVerification != null) {
            tvGetVerification.setEnabled(true);
            tvGetVerification.setTextColor(WalletConfig.walletColor);
            tvGetVerification.setText("获取验证码");
        }

    }

    /**
     * 隐藏软键盘
     */
    public void startLoadingAnimation() {
        // Hides the soft keyboard for this fragment's window. Any exception, such as a missing
        // context or view, is caught and printed instead of propagating.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0); //隐藏键盘
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 延迟开启倒计时并请求验证码
     */
    protected void stopLoadingAnimation() {
        // The Handler posts to the looper of the calling thread, which is the main thread when
        // called from onActivityCreated. After 300 ms the request is sent only if requesting is
        // true by then, and requesting starts out false.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (requesting) {
                    startCountdown();
                    requestVerificationCode(userKey, verifyKey);
                }
            }
        }, 300);
    }


    /**
     * 监听器
     */
    protected void bindListeners() {
        // Runs after initViews because every listener is attached to a view found there.
        // Registering with WalletBackManager lets onExit receive exit events.
        toolbar.setBackImageClick(this);
        tvGetVerification.setOnClickListener(this);
        etVerification.addTextChangedListener(new VerificationTextWatcher());
        btNext.setOnClickListener(this);
        WalletBackManager.getInstance().addStateListener(this);
    }

    /**
     * 控件初始化
     */
    protected void initViews() {
        toolbar = (WalletToolbar) rootView15.findViewById(ResourceIds.wallet_tool_bar);
        toolbar.setTitle("设置支付密码");
        layoutSetPassword = (LinearLayout) rootView15.findViewById(ResourceIds.ll_setPassWord);
        layoutAlterPassword = (LinearLayout) rootView15.findViewById(ResourceIds.ll_alterPassWord);
        tvPhone = (TextView) rootView15.findViewById(ResourceIds.tv_phone);
        tvAlterPassWord = (TextView) rootView15.findViewById(ResourceIds.tv_alertPassWord);
        // Must come after the toolbar and both layouts are found and after isAlter is read, and it
        // overrides the title set just above.
        updateTitleMode();

        etVerification = (EditText) rootView15.findViewById(ResourceIds.et_verification);
        tvVerificationTip = (TextView) rootView15.findViewById(ResourceIds.tv_verification);
        ViewUtils.applyDefaultStyle(etVerification);


        tvGetVerification = (TextView) rootView15.findViewById(ResourceIds.tv_get_verification);
        tvGetVerification.setTextColor(WalletConfig.walletColor);

        btNext = (Button) rootView15.findViewById(ResourceIds.bt_password_verification);
        ViewUtils.applyDefaultStyle(btNext);

        pbNext = (ProgressBar) rootView15.findViewById(ResourceIds.pb_next_verification);

        // Runs last, once tvPhone and tvAlterPassWord exist.
        showPhoneHint();
    }

    public void updateTitleMode() {
        if (isAlter) {
            layoutAlterPassword.setVisibility(View.VISIBLE);
            layoutSetPassword.setVisibility(View.GONE);
            toolbar.setTitle("修改支付密码");
        } else {
            layoutSetPassword.setVisibility(View.VISIBLE);
            layoutAlterPassword.setVisibility(View.GONE);
            toolbar.setTitle("设置支付密码");
        }
    }

    // 实现WalletStateListener接口的方法
    @Override
    public void onExit(boolean b) {
        Logger.debug("isExit", "confirmCodeActivity    :  getCodeFragment  " + b);

        // Only a true flag leaves the screen, after the countdown is stopped.
        if (b) {
            EventTracker.trackEvent(EventIds.BACK_GET_CODE);
            captureDecorView();
            finishWithAnimation();
        }
    }

    /**
     * 加载动画
     */
    public void setLoading(boolean loading) {
        if (loading) {
            btNext.setText("");
            pbNext.setVisibility(View.VISIBLE);
        } else {
            btNext.setText("下一步");
            pbNext.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be a ConfirmCodeActivity, or the cast throws. All four values are read
        // before initViews because updateTitleMode and showPhoneHint depend on isAlter and
        // phoneNumber.
        userKey = ((ConfirmCodeActivity) getActivity()).readIntentData();
        verifyKey = ((ConfirmCodeActivity) getActivity()).captureScreen();
        isAlter = ((ConfirmCodeActivity) getActivity()).startLoadingAnimation();
        phoneNumber = ((ConfirmCodeActivity) getActivity()).requestFeatureNoTitle();

        initViews();

        stopLoadingAnimation();

        bindListeners();

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == ResourceIds.hall_toolbar_back) {
            EventTracker.trackEvent(EventIds.BACK_GET_CODE);

            captureDecorView();

            finishWithAnimation();

        } else if (id == ResourceIds.tv_get_verification) {

            if (NetworkUtil.isNetworkAvailable(getContext())) {
                // Starts the timer directly, relying on the network check just above.
                resendTimer.start();

                requestVerificationCode(userKey, verifyKey);
            } else {
                ToastUtil2.showToast(getContext(), "当前网络不可用，请稍后再试");
            }
        } else if (id == ResourceIds.bt_password_verification) {
            EventTracker.trackEvent(EventIds.CLICK_VERIFY_CODE);
            if (NetworkUtil.isNetworkAvailable(getContext())) {
                // Hides the keyboard and shows the spinner before the confirm call, and
                // handleVerifyError or gotoNextStep later clears the spinner.
                startLoadingAnimation();
                setLoading(true);
                confirmCode();
            } else {
                ToastUtil2.showToast(getContext(), "当前网络不可用，请稍后再试");
            }


        }


    }


    private void requestVerificationCode(String userKey, String verifyKey) {
        // Nothing is requested when either key is null or empty.
        if (!TextUtils.isEmpty(userKey) && !TextUtils.isEmpty(verifyKey)) {

            VerificationCode.getVerificationCode(userKey, verifyKey, new VerificationCode.OnVerificationCode() {
                @Override
                public void OnVeriCode(VerificationCodeResultBean resultBean) {
                    if (resultBean == null) {
                        return;
                    }
                    int code = resultBean.getCode();
                    Logger.debug(TAG, "OnVeriCode: " + code);
                    // Any non-200 code goes to handleVerifyError. On 200 the returned code is
                    // shown in a toast only when ApiConfig.debugMode is on.
                    if (code != 200) {
                        handleVerifyError(code);
                    } else if (resultBean.getData() != null) {
                        if (ApiConfig.debugMode) {
                            String string = resultBean.getData();
                            Logger.debug(TAG, "OnVeriCode: " + string);
                            Toast.makeText(getContext(), "验证码" + string, Toast.LENGTH_SHORT).show();
                        }

                    }

                }
            });
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView15 = inflater.inflate(LayoutIds.fragment_set_pay_password, container, false);
        return rootView15;
    }

    @Override
    public void onDestroy() {
        // Cancels the timer so ticks stop touching the views after destruction.
        captureDecorView();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventTracker.trackPageStart(EventIds.PAGE_GET_CODE);
        // Clears the input on every resume, which through the watcher shows the tip again and
        // disables the next button.
        if (etVerification != null) {
            etVerification.setText("");
        }
    }


    public void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

    public Bundle buildArguments(String verifyCode) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(verifyCode)) {
            bundle.putString("verifyCode", verifyCode);
        }
        return bundle;
    }


}
