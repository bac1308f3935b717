/*
 * Requests a verification code for the signed-in user, shows a 60-second countdown before a resend
 * is allowed, and sends the six-character code the user types to the server for checking. Both
 * requests sign userId, appChannel and a fresh timestamp through UrlEncryption, and the verify
 * request also signs the code. The signature goes into the JSON body beside the same values. A
 * passed check opens PasswordSetActivity with the code and the changepasswordstype extra. Rejected
 * requests are mapped to toasts by showErrorToast. One CountDownTimer is shared by the resend
 * label, the first send and the lifecycle callbacks.
 */
package com.elnenor.beautymall.ui.activities.shopbag;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnenor.beautymall.AnimRes;
import com.elnenor.beautymall.bean.passwordSettingBean.ConfirmCodeBean;
import com.elnenor.beautymall.bean.passwordSettingBean.VerifyConfirmCodeBean;
import com.elnenor.beautymall.ColorRes;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.constant.KeyConstant;
import com.elnenor.beautymall.DimenRes2;
import com.elnenor.beautymall.DrawableRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.StringRes2;
import com.elnenor.beautymall.http.RetrofitManager;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.utils.BLog;
import com.elnenor.beautymall.utils.SensorStatisticsUtils;
import com.elnenor.beautymall.utils.ToastUtil;
import com.elnenor.beautymall.utils.UrlEncryption;
import com.elnenor.beautymall.views.dialog.WaitAnimMallDialog;
import com.elnenor.hzbeautycommonlib.Statistics.BaseEvent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 验证码界面
 */
public class ConfirmCodeActivity extends BeautyMallBaseActivity {
    private ImageView backButton;
    private EditText codeEditText;
    private TextView nextButton;
    private TextView titleText;
    private TextView phoneText;

    private TextView countdownText;
    /**
     * Created once in the constructor and reused: the resend label cancels it and then starts it
     * again, and onPause and onDestroy cancel it.
     */
    private CountDownTimer countDownTimer;
    private WaitAnimMallDialog loadingDialog;
    /**
     * Holds the body of the latest verify response so that the success branch can read its code.
     */
    private VerifyConfirmCodeBean verifyBean;
    /**
     * Passed through from the incoming intent to PasswordSetActivity unchanged, where it becomes
     * the page title.
     */
    private String changeType;
    public ConfirmCodeActivity() {
        // 60100 ms with a 1000 ms interval. The extra 100 ms makes the first tick fall just above
        // 60 s, so the label starts from a full second count.
        countDownTimer = new CountDownTimer(60100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer seconds minus one. The first tick arrives with about 60100 ms left, so
                // 60100/1000 = 60 and the label shows 59. A tick with about 1100 ms left shows 0.
                countdownText.setText("重新获取(" + (millisUntilFinished / 1000 - 1) + ")s");
                countdownText.setTextColor(getResources().getColor(ColorRes.bm_color_999999));
                // The label is its own resend button, so disabling it here blocks a resend until
                // onFinish runs.
                countdownText.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // Re-enables the label so that its click listener can start a new countdown and
                // send a new code request.
                countdownText.setEnabled(true);
                countdownText.setTextColor(getResources().getColor(ColorRes.bm_color_d9ad5d));
                countdownText.setText("重新获取");
            }
        };
    }

    @Override
    protected void initView() {
        setContentView(LayoutRes2.fragment_confirm_code_bm);
        titleText = (TextView) findViewById(IdRes2.txt_mall_toolbar_title);
        backButton = (ImageView) findViewById(IdRes2.img_mall_toolbar_back);
        nextButton = (TextView) findViewById(IdRes2.tv_next_confirm);
        codeEditText = (EditText) findViewById(IdRes2.edt_code_confirm);
        countdownText = (TextView) findViewById(IdRes2.tv_countdown);
        phoneText = (TextView) findViewById(IdRes2.tv_user_telephone);
        // Shown only for the verify request. Both verify callbacks dismiss it, and the resend flow
        // never shows it.
        loadingDialog = new WaitAnimMallDialog(this);
    }

    @Override
    protected void initData() {
        titleText.setText(StringRes2.bm_input_confirmcode);
        // May be null if the caller omitted the extra. It is only forwarded here, never read.
        changeType = getIntent().getStringExtra("changepasswordstype");
        // Masks the middle four of any eleven consecutive digits, so "12345678901" becomes
        // "123****8901". A string without such a run is shown unchanged.
        String phone = BeautyUser.telNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        phoneText.setText(phone);
    }

    @Override
    protected void initListener() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        //返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // exitFinish comes from the base activity. Leaving this way also reaches onPause
                // and onDestroy, which stop the timer.
                exitFinish();

            }
        });
        //下一步
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the request starts and stays up until one of the
                // verify callbacks dismisses it.
                loadingDialog.show();
                String code = codeEditText.getText().toString();
                // The button is enabled only when the text has exactly six characters (see the
                // watcher), so this sends six characters that are not checked to be digits.
                verifyCode(code);
            }
        });
        //验证码输入
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly six characters enables "next". Any other length, including the empty
                // field after a resend clears it, disables the button and greys it out.
                if (s.length() == 6) {
                    nextButton.setBackgroundResource(DrawableRes2.bm_selector_pay);
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setBackgroundResource(DrawableRes2.bm_btn_can_not_press);
                    nextButton.setEnabled(false);
                }
            }
        });

        //倒计时
        countdownText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel followed by start restarts the countdown from the full 60 s instead of
                // carrying on from where it was.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                countDownTimer.start();
                // Clearing the old code fires the watcher, which disables "next" until a new
                // six-character code is typed.
                if (!TextUtils.isEmpty(codeEditText.getText())) {
                    codeEditText.getText().clear();
                }
                sendConfirmCode();
            }
        });
        // The first code request and countdown start as soon as the listeners are in place. The
        // timer's callbacks write to countdownText, so the view must already be bound.
        countDownTimer.start();
        sendConfirmCode();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the start of the page view. onPause sends the matching end event with the same
        // page name.
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.START,"填写验证码",ConfirmCodeActivity.this,
                BaseEvent.PagerProperty.ACTIVITY);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops the countdown and resets the label to its enabled "get code" state.
        // onResume does not restart the timer, so after returning the user taps the label to
        // request a new code.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            BLog.d("发如雪", "timer.cancel()");
            countdownText.setEnabled(true);
            countdownText.setTextColor(getResources().getColor(ColorRes.bm_color_d9ad5d));
            countdownText.setText(StringRes2.bm_get_confirm_code);
        }
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.END,"填写验证码",ConfirmCodeActivity.this,
                BaseEvent.PagerProperty.ACTIVITY);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks from touching the views of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }



    /**
     * Builds the body for the code request. The signature covers exactly the three fields put into
     * the map, and the body repeats them under the same names.
     */
    private JSONObject buildSendParams() {
        // One timestamp is read and used for both the signed map and the body, so the two always
        // carry the same value.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        //校验url
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", BeautyUser.userId);
        params.put("appChannel", BeautyUser.appSourceCode);
        params.put("timestamp", timeStamp);
        // Must be computed from the same values sent in the body. Adding a field to the body
        // without adding it to this map leaves it out of the signature.
        String mConfirmSign = UrlEncryption.getUrl(params);
        BLog.d("发如雪", "mConfirmSign = " + mConfirmSign);
        JSONObject sendObject = new JSONObject();
        try {
            sendObject.put("userId", BeautyUser.userId);//用户id
            sendObject.put("appChannel", BeautyUser.appSourceCode);//app渠道号
            sendObject.put("timestamp", timeStamp);//时间戳
            sendObject.put("sign", mConfirmSign);
        } catch (JSONException e) {
            // On a JSON error the partly filled object is still returned and sent.
            e.printStackTrace();
        }
        return sendObject;
    }

    private void sendConfirmCode() {
        // No loading dialog is used here. The request runs in the background while the countdown
        // shows.
        RetrofitManager.getInstance(RetrofitManager.Status.PASSWORDSET)
                .getConfirmCode(buildSendParams(), new RetrofitManager.ResultCallback<ConfirmCodeBean>() {
                    @Override
                    public void onError(Call<ConfirmCodeBean> call, Throwable t) {
                        // Transport failure: the toast is raised above its default position by the
                        // x24 dimension.
                        ToastUtil.singleToastMove((Application) getApplicationContext(),
                                getResources().getString(StringRes2.bm_loading_err_no_internet_), 0, -getResources()
                                        .getDimensionPixelOffset(DimenRes2.x24));

                    }

                    @Override
                    public void onSuccess(Call<ConfirmCodeBean> call, Response<ConfirmCodeBean> response) {
                        ConfirmCodeBean mConfirmCodeBean = response.body();
                        // Success needs both HTTP 200 and body code 200. A null body ends silently
                        // with no toast.
                        if (mConfirmCodeBean != null && mConfirmCodeBean.getCode() == 200 && response.code() == 200) {
                            BLog.d("发如雪", mConfirmCodeBean.toString());
                        } else if (mConfirmCodeBean != null) {

                            // Any other body code goes to showErrorToast. Codes it does not list
                            // produce no message.
                            showErrorToast(mConfirmCodeBean.getCode());
                        }
                    }
                });
    }

    /**
     * Same signing scheme as buildSendParams, with the typed code added both to the signed map and
     * to the body.
     */
    private JSONObject buildVerifyParams(String code) {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        //校验url
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", BeautyUser.userId);
        params.put("appChannel", BeautyUser.appSourceCode);
        params.put("timestamp", timeStamp);
        params.put("verifyCode", code);
        String mConfirmSign = UrlEncryption.getUrl(params);
        JSONObject sendObject = new JSONObject();
        try {
            sendObject.put("userId", BeautyUser.userId);//用户id
            sendObject.put("appChannel", BeautyUser.appSourceCode);//app渠道号
            sendObject.put("timestamp", timeStamp);//时间戳
            sendObject.put("verifyCode", code);  //验证码
            sendObject.put("sign", mConfirmSign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendObject;
    }

    //校验验证码
    private void verifyCode(final String code) {
        // Verifies the typed code. Only a passed check moves on, and this activity is not
        // finished, so it stays on the back stack.
        RetrofitManager.getInstance(RetrofitManager.Status.PASSWORDSET).verifyConfirmCode(buildVerifyParams(code), new RetrofitManager.ResultCallback<VerifyConfirmCodeBean>() {
            @Override
            public void onError(Call<VerifyConfirmCodeBean> call, Throwable t) {
                // The dialog is dismissed before the toast so that a failure does not leave the
                // loading spinner on screen.
                loadingDialog.dismiss();
                ToastUtil.singleToastMove((Application) getApplicationContext(),
                        getResources().getString(StringRes2.bm_loading_err_no_internet_), 0, -getResources()
                                .getDimensionPixelOffset(DimenRes2.x24));
            }

            @Override
            public void onSuccess(Call<VerifyConfirmCodeBean> call, Response<VerifyConfirmCodeBean> response) {
                loadingDialog.dismiss();
                verifyBean = response.body();
                // Requires HTTP 200, a body, and body code 200. A null body with HTTP 200 falls
                // through both branches and nothing is shown.
                if (response.code() == 200 && verifyBean != null && verifyBean.getCode() == 200) {
                    if (verifyBean != null) {
                        Intent intent = new Intent(ConfirmCodeActivity.this, PasswordSetActivity.class);
                        // The verified code is forwarded because the password request later has to
                        // send and sign it again.
                        intent.putExtra(KeyConstant.CONFIRMCODE, code);
                        intent.putExtra("changepasswordstype", changeType);
                        startActivity(intent);
                        // Slide-in animation. PasswordSetActivity's finish plays the reverse
                        // slide.
                        overridePendingTransition(AnimRes.bm_slide_from_right, AnimRes.bm_slide_to_left);
                    }
                } else if (verifyBean != null) {
                    showErrorToast(verifyBean.getCode());
                }
            }
        });

    }

    /**
     * Maps a server result code to a toast. Codes not listed in the cases show nothing.
     */
    private void showErrorToast(int code) {
        switch (code) {
            //验证码不正确
            case 50124:
            case 50125:
            case 50127:
                ToastUtil.singleToastMove((Application) getApplicationContext(),
                        getResources().getString(StringRes2.bm_confirmcode_nocorrect), 0, -getResources()
                                .getDimensionPixelOffset(DimenRes2.x24));
                break;
            //次数超限
            case 100008:
                // The "limit exceeded" code is shared by the send and verify responses, so either
                // request can show this toast.
                ToastUtil.singleToastMove((Application) getApplicationContext(),
                        getResources().getString(StringRes2.bm_more_than_limit), 0, -getResources()
                                .getDimensionPixelOffset(DimenRes2.x24));
                break;
        }
    }
}
