/*
 * Runs the phone-verification step of the wallet: it shows the user's bound number, requests an
 * SMS code with a 120-second resend countdown, and posts the entered code for checking.
 * onViewCreated first finds the views and starts data loading, then builds the text watcher, then
 * attaches the listeners. The watcher has to exist before it is added to the input. userId and
 * appChannel come from WalletActivity and feed both signed requests. The caller's fragment tag is
 * saved to preferences and read back in onResume to decide where the back button goes, and a
 * successful check replaces this page with AccountEditCreateFragment.
 */
package com.elnenor.datingwalletlib.wallet.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.frame.ViewUtils;
import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.utils.PreferenceStore;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.network.HttpClient;
import com.elnenor.datingwalletlib.frame.utils.network.NetworkUtil;
import com.elnenor.datingwalletlib.frame.utils.network.RequestSigner;
import com.elnenor.datingwalletlib.frame.utils.network.ResponseCallback;
import com.elnenor.datingwalletlib.frame.utils.statistics.EventTracker;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.api.user.PhoneBindingChecker;
import com.elnenor.datingwalletlib.wallet.config.ApiConfig;
import com.elnenor.datingwalletlib.wallet.config.EventIds;
import com.elnenor.datingwalletlib.wallet.dialog.AlertDialog2;
import com.elnenor.datingwalletlib.wallet.dialog.CodeErrorDialog;
import com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.postBean.ConfirmVerificationPostBean;
import com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.postBean.VerificationPostBean;
import com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.resultBean.VerificationCodeResultBean;
import com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.resultBean.VerificationConfirmResultBean;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.HashMap;

import lib.wallet.res.R;
import okhttp3.Call;

/**
 * 验证手机号页面
 */
public class ConfirmationFragmentV2 extends HallBaseFragment implements View.OnClickListener {

    public static final String TAG = ConfirmationFragmentV2.class.getSimpleName();
    private RelativeLayout confirmLayout; //验证手机布局
    private TextView telNumberView, countdownView; //绑定手机号文本tv_tel_number,获取手机验证码，验证码方法提示文本
    private Button submitButton;
    private EditText validationInput; //验证码输入
    private ProgressBar progressBar; //进度加载条
    private TextView validationHint; // 输入验证码提示
    private WalletToolbar toolbar;
    /**
     * userId and appChannel are filled in captureDecorView, which only runs when the network was
     * up at setup. boundPhone stays null until the phone lookup returns a bound, non-empty number.
     */
    private String userId, appChannel, boundPhone;
    private TextWatcher textWatcher;
    private View.OnClickListener nextClickListener;
    /**
     * Copy of the caller's tag, read back from preferences in onResume. The back button compares
     * it with AccountFragment's simple name.
     */
    private String previousFragment2;
    /**
     * Only written and read inside resetCountdown.
     */
    private Resources resources;

    /**
     * Reads the ids from the host activity and starts the bound-phone lookup when a user id
     * exists. It then saves the inherited previousFragment tag under "preFragmentTag" so onResume
     * can restore it; an empty tag leaves the stored value as it was.
     */
    protected void captureDecorView() {
        userId = ((WalletActivity) getActivity()).readIntentData();
        appChannel = ((WalletActivity) getActivity()).captureScreen();

        if (!TextUtils.isEmpty(userId))
            loadBoundPhone(userId);

        if (!TextUtils.isEmpty(previousFragment)) {
            PreferenceStore.put(getContext(), "preFragmentTag", previousFragment);
            Logger.debug(TAG, "initData: " + previousFragment);
        }
    }

    /**
     * Attaches the countdown and back click handlers and the input watcher. stopLoadingAnimation
     * must have found the views and createTextWatcher must have built the watcher before this
     * runs.
     */
    protected void startLoadingAnimation() {
        countdownView.setOnClickListener(this);

        toolbar.setBackImageClick(this);

        validationInput.addTextChangedListener(textWatcher);
    }

    /**
     * Finds and styles the views and shows the loading overlay, then starts loading data when
     * online. Offline it shows the no-network view, and its retry reruns this same method.
     */
    protected void stopLoadingAnimation() {
        confirmLayout = rootView.findViewById(R.id.relativeLayout_confirm); //验证手机布局view
        telNumberView = rootView.findViewById(R.id.tv_tel_number);
        validationInput = rootView.findViewById(R.id.et_tel_validation);
        validationHint = rootView.findViewById(R.id.tv_tel_validation);
        ViewUtils.applyInactiveStyle(validationInput);
        validationInput.setTextColor(0xFF333333);
        countdownView = rootView.findViewById(R.id.tv_countdown);
        countdownView.setTextColor(WalletConfig.walletColor);
        submitButton = rootView.findViewById(R.id.bt_submit);
        ViewUtils.applyInactiveStyle(submitButton);
        progressBar = rootView.findViewById(R.id.pb_submit_confirm_mobile_number);
        //先显示加载动画
        showLoadingView(confirmLayout);

        toolbar = rootView.findViewById(R.id.wallet_tool_bar);
        toolbar.setTitle("验证手机");

        //判断输入验证码的字符个数。
        if (validationInput.getText().length() == 0) {
            // A freshly inflated input is empty, so the next button starts disabled until the
            // watcher sees text.
            submitButton.setEnabled(false);
            ViewUtils.applyInactiveStyle(submitButton);
        }

        if (NetworkUtil.isNetworkAvailable(getContext())) {
            captureDecorView();
        } else {
            showNetOffView(confirmLayout);

            setRetryListener(new RetryListener() {
                @Override
                public void onRetry() {
                    stopLoadingAnimation();
                }
            });
        }
    }

    //创建textWatcher来监听验证码输入，控制下一步按钮。
    private void createTextWatcher() {
        // Any non-empty text, even spaces, enables the next button. For "  " the button turns on,
        // and submitVerificationCode then trims the text to empty and shows error 605. Clearing
        // the field disables the button again and brings back the hint.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(charSequence)) {
                    validationHint.setVisibility(View.VISIBLE);
                } else {
                    validationHint.setVisibility(View.GONE);
                }
                if (validationInput.getText().length() > 0) {
                    ViewUtils.applyActiveStyle(submitButton);
                    submitButton.setEnabled(true);
                    // The click handler is built once and reused on later text changes.
                    if (nextClickListener == null) {
                        nextClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The network is checked again at click time because it may have
                                // dropped after the user typed.
                                if (NetworkUtil.isNetworkAvailable(getContext())) {
                                    EventTracker.onEvent(EventIds.confirmNext);
                                    submitVerificationCode();

                                } else
                                    Toast.makeText(getActivity(), "当前网络不可用，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        };
                    }
                    submitButton.setOnClickListener(nextClickListener);
                } else {
                    submitButton.setEnabled(false);
                    ViewUtils.applyInactiveStyle(submitButton);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
    }

    /**
     * 校验验证码是否正确。
     */
    private void submitVerificationCode() {
        // Loading is shown before the input is validated; the error dialogs and the
        // network-failure paths clear it again.
        setLoading(true);
        String verificationCode = validationInput.getText().toString().trim();//输入的验证码
        if (!TextUtils.isEmpty(verificationCode)) {
            // The signed map and the posted bean carry the same four values, with the signature
            // added to the bean.
            String timestamp = String.valueOf(System.currentTimeMillis());
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("appChannel", appChannel);
            hashMap.put("verifyCode", verificationCode);
            hashMap.put("userId", userId);
            hashMap.put("timestamp", timestamp);
            String sign = RequestSigner.sign(hashMap);

            ConfirmVerificationPostBean confirmVerificationPostBean = new ConfirmVerificationPostBean(userId, verificationCode, appChannel, sign, timestamp);
            String postJsonConfirm = JSON.toJSONString(confirmVerificationPostBean);
            Logger.debug(TAG, "confirmIsCorrect: " + postJsonConfirm);
            try {
                HttpClient.getInstance().postJson(ApiConfig.confirmVerificationCodeUrl, postJsonConfirm, new ResponseCallback<VerificationConfirmResultBean>() {
                    @Override
                    public void onSuccess(VerificationConfirmResultBean resultBean) {

                        if (resultBean == null) return;

                        // Code 200 moves on to account editing. 50124 (no code requested yet) maps
                        // to dialog 604 and 50125 (wrong code) to dialog 606. 50127 (expired) maps
                        // to alert 417, and any other code is treated as a wrong code and gets
                        // 606.
                        switch (resultBean.getCode()) {

                            case 200:
                                //open AccountEditCreateFragment
                                openAccountEdit();

                                break;
                            case 50124:
                                showCodeErrorDialog(604);
                                Logger.debug(TAG, "onSuccess: 没有点击获取验证码，输入的无效验证码，请先点击获取验证码");
                                break;
                            case 50125:
                                showCodeErrorDialog(606);
                                Logger.debug(TAG, "onSuccess: 验证码错误，请重新输入正确的验证码");
                                break;

                            case 50127:
                                showAlertDialog(417);
                                Logger.debug(TAG, "onSuccess: 短信验证码已过期\n请重新获取");
                                break;
                            default:
                                showCodeErrorDialog(606);
                                Logger.debug(TAG, "onSuccess: 验证码错误，请重新输入正确的验证码");
                                break;
                        }
                    }

                    @Override
                    public void onError(Call call, IOException e) {
                        // A network failure is logged, loading is cleared and a toast is shown.
                        Logger.debug(TAG, e.toString());
                        setLoading(false);
                        Toast.makeText(getContext(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                setLoading(false);
                Toast.makeText(getContext(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Whitespace-only input ends here with error 605.
            showCodeErrorDialog(605);
            validationInput.setText("");
        }
    }


    /**
     * Counts down 120 seconds in one-second ticks. onTick receives the remaining milliseconds, so
     * 119500 shows as 119s, and onFinish forces the 0 case that re-enables resending.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(120000, 1000) {
        @Override
        public void onTick(long l) {
            int second = (int) (l / 1000);
            updateCountdown(second);
        }

        @Override
        public void onFinish() {
            updateCountdown(0);
        }
    };

    /**
     * Every call shows the seconds and locks the countdown view. A value of 0 then unlocks it,
     * restores the wallet colour and switches to the resend label.
     */
    private void updateCountdown(int second) {
        if (countdownView != null) {
            countdownView.setText(second + "s");
            Resources resources = getResources();
            if (resources != null)
                countdownView.setTextColor(resources.getColor(R.color.timer_countdown));
            countdownView.setEnabled(false);
        }
        if (second == 0 && countdownView != null) {
            countdownView.setEnabled(true);
            if (getResources() != null)
                countdownView.setTextColor(WalletConfig.walletColor);
            countdownView.setText("重新获取");
        }
    }

    /**
     * Cancels the timer and returns the view to a clickable state with its first label. The label
     * and colour change only when getResources returns non-null.
     */
    private void resetCountdown() {
        if (countDownTimer != null)
            countDownTimer.cancel();

        if (countdownView != null) {
            countdownView.setEnabled(true);
            resources = getResources();
            if (resources != null) {
                countdownView.setTextColor(WalletConfig.walletColor);
                countdownView.setText("获取验证码");
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The timer starts before the network check, so an offline tap shows 120s briefly and
        // resetCountdown undoes it at once.
        if (view.getId() == R.id.tv_countdown) {
            //获取验证码
            EventTracker.onEvent(EventIds.confirmGetCode);
            countDownTimer.start();
            // Shows 120s at once rather than waiting for the first tick.
            updateCountdown(120);
            countdownView.setTextColor(getResources().getColor(R.color.timer_countdown));

            if (NetworkUtil.isNetworkAvailable(getContext())) {

                String timestamp = String.valueOf(System.currentTimeMillis());   //毫秒为单位

                // The signed map ends up with three entries: userId, appChannel and timestamp.
                // Putting userId twice keeps a single entry.
                HashMap<String, String> tempParams = new HashMap<String, String>();
                tempParams.put("userId", userId);
                tempParams.put("userId", userId);
                tempParams.put("appChannel", appChannel);
                tempParams.put("timestamp", timestamp);

                String sign = RequestSigner.sign(tempParams);
                Logger.info("AccountEditCreateFragment", "sign = " + sign);
                VerificationPostBean verificationPostBean = new VerificationPostBean(userId, appChannel, sign, timestamp);

                String jsonString = JSON.toJSONString(verificationPostBean);

                try {
                    //post获取短信验证码
                    HttpClient.getInstance().postJson(ApiConfig.verificationCodeUrl, jsonString, new ResponseCallback<VerificationCodeResultBean>() {
                        @Override
                        public void onSuccess(VerificationCodeResultBean resultBean) {
                            if (resultBean == null)
                                return;

                            int code = resultBean.getCode();
                            Logger.debug(TAG, "verificationCode1    :" + code);

                            // On 200 the countdown keeps running, and the returned code is only
                            // shown as a toast when ApiConfig.isDebug is set. Any other answer, a
                            // network error or a thrown IOException resets the countdown so the
                            // user can request again; only 100008 also shows alert 415.
                            if (code == 200) {
                                String verificationCode = resultBean.getData();
                                if (ApiConfig.isDebug)
                                    Toast.makeText(getActivity(), "验证码" + verificationCode, Toast.LENGTH_SHORT).show();
                                return;
                            } else if (code == 100008) {  //明天再试。
                                showAlertDialog(415);
                                //countdownView开始按钮的状态
                                resetCountdown();
                                Logger.debug(TAG, "onSuccess: 今天验证码发送数量已满，请明日再试！");
                            } else {
                                Toast.makeText(getContext(), "验证码获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
                                resetCountdown();
                            }
                        }

                        @Override
                        public void onError(Call call, IOException e) {
                            Toast.makeText(getContext(), "网络异常，验证码获取失败", Toast.LENGTH_SHORT).show();
                            resetCountdown();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    resetCountdown();
                }
            } else {
                Toast.makeText(getContext(), "当前网络不可用，请稍后再试", Toast.LENGTH_SHORT).show();
                resetCountdown();
            }
        } else if (view.getId() == R.id.hall_toolbar_back) {
            //返回
            resetCountdown();
            EventTracker.onEvent(EventIds.confirmBack);
            // A tag equal to AccountFragment's simple name returns there. Any other value,
            // including the "RemainingFragment" default from onResume, goes to RemainingFragment.
            if (TextUtils.equals(previousFragment2, AccountFragment.class.getSimpleName())) {
                Logger.debug(TAG, "onClick1: " + previousFragment);
                Logger.debug(TAG, "onClick2: " + previousFragment2);
                replaceWithSlide(new AccountFragment());
            } else {
                replaceWithSlide(new RemainingFragment());
            }
        }
    }

    /**
     * Clears loading and the input before showing the dialog. Clearing the text also fires the
     * watcher, which disables the next button and shows the hint again.
     */
    private void showCodeErrorDialog(int errorCode) {
        setLoading(false);
        validationInput.setText("");
        CodeErrorDialog codeErrorDialog = new CodeErrorDialog(getActivity());
        codeErrorDialog.setErrorCode(errorCode);
        codeErrorDialog.setBlurBackground(captureBlurredScreen());
        codeErrorDialog.show();
    }

    /**
     * Same steps as showCodeErrorDialog, but uses AlertDialog2, which serves the expired-code
     * (417) and daily-limit (415) cases.
     */
    private void showAlertDialog(int errorCode) {
        setLoading(false);
        validationInput.setText("");
        AlertDialog2 alertDialog = new AlertDialog2(getActivity());
        alertDialog.setErrorCode(errorCode);
        alertDialog.setBlurBackground(captureBlurredScreen());
        alertDialog.show();
    }

    /**
     * While loading, the button text is emptied and the progress bar is shown; false restores the
     * next-step label and hides the bar.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            submitButton.setText("");
            progressBar.setVisibility(View.VISIBLE);
        } else {
            submitButton.setText("下一步");
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the new fragment with this class's name as its previous fragment and swaps it into
     * fl_fragment_container with 6661 and the tag "accountEditCreateFragment".
     */
    private void openAccountEdit() {
        HallBaseFragment hallBaseFragment = new AccountEditCreateFragment();
        hallBaseFragment.setPreviousFragment(ConfirmationFragmentV2.class.getSimpleName());
        replaceFragment(R.id.fl_fragment_container, hallBaseFragment, 6661, "accountEditCreateFragment");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_confirmation, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        stopLoadingAnimation();
        createTextWatcher();  //点击下一步监听，查看验证码输入数量。
        startLoadingAnimation();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the timer here stops further ticks from updating the countdown view once this
        // view is gone.
        resetCountdown();
        releaseViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume clears any typed code, which also disables the next button through the
        // watcher.
        if (validationInput != null)
            validationInput.setText("");
        // Restores the caller tag saved by captureDecorView, which runs earlier in onViewCreated.
        // With nothing stored, the tag defaults to RemainingFragment.
        previousFragment = previousFragment2 = (String) PreferenceStore.get(getContext(), "preFragmentTag", "RemainingFragment");

        EventTracker.onPageStart(EventIds.confirmPage);
    }

    private void loadBoundPhone(String userId) {

        // An empty id shows a toast and stops before any lookup.
        if (TextUtils.isEmpty(userId)) {
            Toast.makeText(getContext(), "数据获取异常...", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(userId)) {
            PhoneBindingChecker.checkBindPhone(userId, new PhoneBindingChecker.BindPhoneCallback() {
                @Override
                public void onResult(boolean isBindPhone, String phoneNum) {
                    Logger.debug(TAG, "isBindPhone: " + isBindPhone + " 电话号码  :" + phoneNum);
                    // Only a bound, non-empty number is stored. An unbound user just
                    // gets an empty boundPhone.
                    if (isBindPhone) {
                        if (!TextUtils.isEmpty(phoneNum)) {
                            boundPhone = phoneNum;
                        }
                    } else {
                        boundPhone = "";
                    }
                    // This runs for bound and unbound users alike, so the loading overlay is
                    // removed in both cases.
                    showBoundPhone();
                }
            });
        }

    }

    /**
     * Null and empty boundPhone both show a blank number.
     */
    private void showBoundPhone() {
        removeLoadingView(confirmLayout);
        if (!TextUtils.isEmpty(boundPhone)) {
            telNumberView.setText(boundPhone);
        } else {
            telNumberView.setText("");
        }
    }
}
