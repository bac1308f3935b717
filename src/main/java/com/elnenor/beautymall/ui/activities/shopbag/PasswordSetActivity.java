/*
 * Takes a six-character payment password twice in the same field, first to record it and then to
 * confirm it. When the two entries match, it sends them to the server together with the
 * verification code received from ConfirmCodeActivity. The firstStep flag and firstPassword are
 * the shared state that moves the screen between entry and confirmation, and the mismatch dialog's
 * two buttons either reset that state or send the user back to re-confirm. A successful save
 * notifies MallCallBack and opens PlaceOrderActivity. The request is signed the same way as on the
 * verification screen.
 */
package com.elnenor.beautymall.ui.activities.shopbag;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.beautymall.AnimRes;
import com.elnenor.beautymall.bean.passwordSettingBean.SetPasswordBean;
import com.elnenor.beautymall.callBack.MallCallBack;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.constant.KeyConstant;
import com.elnenor.beautymall.DimenRes2;
import com.elnenor.beautymall.DrawableRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.http.RetrofitManager;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.utils.BLog;
import com.elnenor.beautymall.utils.SensorStatisticsUtils;
import com.elnenor.beautymall.utils.ToastUtil;
import com.elnenor.beautymall.utils.UrlEncryption;
import com.elnenor.beautymall.views.CommonDialog;
import com.elnenor.beautymall.views.dialog.WaitAnimMallDialog;
import com.elnenor.beautymall.views.passwordView.PasswordEditText;
import com.elnenor.hzbeautycommonlib.Statistics.BaseEvent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class PasswordSetActivity extends BeautyMallBaseActivity {

    private PasswordEditText passwordEdit;
    private TextView nextButton;
    private TextView titleText;
    private ImageView backButton;
    /**
     * True while the field holds the first entry. handleNext flips it, and the mismatch dialog can
     * set it back.
     */
    private boolean firstStep = true;
    /**
     * Stored without trimming, while the confirmation entry is trimmed before the two are
     * compared.
     */
    private String firstPassword;
    private TextView descText;
    private InputMethodManager inputMethodManager;
    /**
     * Read from the intent and sent unchanged in both the signed map and the body of the password
     * request.
     */
    private String verifyCode;
    /**
     * A new dialog is built on every mismatch, and the button listeners always refer to the latest
     * one.
     */
    private CommonDialog dialog;
    private View dialogView;
    private TextView cancelButton;
    private TextView confirmButton;
    private RelativeLayout rootLayout;
    private WaitAnimMallDialog loadingDialog;
    private SetPasswordBean setPasswordResult;
    private Toast toast;
    private String changeType;

    @Override
    protected void initView() {
        setContentView(LayoutRes2.fragment_setting_password_bm);
        rootLayout = (RelativeLayout) findViewById(IdRes2.rl_root_password);
        backButton = (ImageView) findViewById(IdRes2.img_mall_toolbar_back);
        titleText = (TextView) findViewById(IdRes2.txt_mall_toolbar_title);
        descText = (TextView) findViewById(IdRes2.tv_des_passwordset);
        passwordEdit = (PasswordEditText) findViewById(IdRes2.pet_password_passwordset);
        nextButton = (TextView) findViewById(IdRes2.tv_next_password);
        // Shown only while the password request is running, and dismissed in both of its
        // callbacks.
        loadingDialog = new WaitAnimMallDialog(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Present only if ConfirmCodeActivity passed a verified code.
        verifyCode = intent.getStringExtra(KeyConstant.CONFIRMCODE);
        changeType = intent.getStringExtra("changepasswordstype");
        // The change type string doubles as the page title. onResume also reads it, so the extra
        // has to be present.
        titleText.setText(changeType);
    }

    @Override
    protected void initListener() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard on entry. showNotSameDialog and its dismiss callbacks toggle
        // it again around the dialog.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        //返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitFinish();
            }
        });

        //下一步
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reachable when the watcher below has enabled the button, that is, when the
                // field holds exactly six characters.
                handleNext();
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly six characters enables the button. Clearing the field between steps
                // disables it again until six are typed.
                if (s.length() == 6) {
                    nextButton.setBackgroundResource(DrawableRes2.bm_selector_pay);
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setBackgroundResource(DrawableRes2.bm_btn_can_not_press);
                    nextButton.setEnabled(false);
                }
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.END,"设置支付密码",PasswordSetActivity.this,
                BaseEvent.PagerProperty.ACTIVITY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The choice of screen-view event depends on whether the title passed in contains "设置".
        // Any other title reports the second id.
        if (changeType.contains("设置")) {
            SensorStatisticsUtils.postSensorViewScreenStatics("P110_B01_M80_P07_L1");
        }else{
            SensorStatisticsUtils.postSensorViewScreenStatics("P110_B01_M80_P08_L1");
        }
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.START,"设置支付密码",PasswordSetActivity.this,
                BaseEvent.PagerProperty.ACTIVITY);
    }

    @Override
    public void finish() {
        // Every finish on this screen plays the slide-out, the reverse of the slide
        // ConfirmCodeActivity used to open it.
        super.finish();
        //退出动画
        overridePendingTransition(AnimRes.bm_slide_from_left, AnimRes.bm_slide_to_right);
    }

    private void handleNext() {
        // First press: record the entry, switch the labels to confirmation mode, and empty the
        // field for the second entry.
        if (firstStep) {
            firstStep = false;
            firstPassword = passwordEdit.getText().toString();
            nextButton.setText("完成");
            descText.setText("确认6位数字支付密码");
            passwordEdit.getText().clear();
        } else {
            // firstStep is reset before the comparison, so after a successful submit or the
            // dialog's "reset" button the next press counts as a fresh first entry. The "back"
            // button sets it to false again.
            firstStep = true;
            String secondPassword = passwordEdit.getText().toString().trim();
            // For example, "123456" entered twice matches and is submitted. "123456" followed by
            // "123457" opens the mismatch dialog and submits nothing.
            if (secondPassword.equals(firstPassword)) {
                loadingDialog.show();
                submitPassword(secondPassword);
            } else {
                showNotSameDialog();//显示第二次密码输入的与第一次输入的密码内容不同
            }
        }
    }

    /**
     * The signature covers all five fields put into the map. The body carries the same values
     * under the same keys plus "sign", built from one timestamp.
     */
    private JSONObject buildSetPasswordParams(String secondPassword) {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        //校验url
        HashMap<String, String> params = new HashMap<>();
            params.put("userId", BeautyUser.userId);
            params.put("appChannel", BeautyUser.appSourceCode);
            params.put("timestamp", timeStamp);
            params.put("verifyCode", verifyCode);
            params.put("password", secondPassword);

        // Computed before the body is built. Any field added to the body must also be added to the
        // map, or it is left out of the signature.
        String mConfirmSign = UrlEncryption.getUrl(params);
        BLog.d("园游会", "mConfirmSign = " + mConfirmSign);
        JSONObject sendObject = new JSONObject();
        try {
            sendObject.put("userId", BeautyUser.userId);//用户id
            sendObject.put("appChannel", BeautyUser.appSourceCode);//app渠道号
            sendObject.put("timestamp", timeStamp);//时间戳
            sendObject.put("sign", mConfirmSign);
            sendObject.put("password", secondPassword);
            sendObject.put("verifyCode", verifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendObject;
    }

    /**
     * Sends the confirmed password. The loading dialog was shown by handleNext just before this
     * call.
     */
    private void submitPassword(String secondPassword) {
        RetrofitManager.getInstance(RetrofitManager.Status.PASSWORDSET).setPassword(buildSetPasswordParams(secondPassword), new RetrofitManager.ResultCallback<SetPasswordBean>() {
            @Override
            public void onError(Call<SetPasswordBean> call, Throwable t) {
                loadingDialog.dismiss();
                ToastUtil.singleToastMove((Application) getApplicationContext(),
                        "网络不给力，再努力试试~", 0, -getResources()
                                .getDimensionPixelOffset(DimenRes2.y24));
                BLog.d("园游会", "t = " + t.toString());
            }

            @Override
            public void onSuccess(Call<SetPasswordBean> call, Response<SetPasswordBean> response) {
                loadingDialog.dismiss();
                setPasswordResult = response.body();
                // Requires HTTP 200, a body, and body code 200. Any other result dismisses the
                // dialog and shows nothing.
                if (response.code() == 200 && setPasswordResult != null && setPasswordResult.getCode() == 200) {
                    if (setPasswordResult != null) {
                        // Even with code 200, the body's own success flag decides between the
                        // success path and the failure toast.
                        if (setPasswordResult.isSuccess()) {
                            //设置成功
                            ToastUtil.singleToast(getApplication(), "设置成功");
                            // Notifies whoever registered the shared password callback before this
                            // screen leaves.
                            MallCallBack.getInstance().mOnPwdSetSuccess.setPwdSuccess();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("PasswordSetActivity", true);
                            // The boolean extra tells PlaceOrderActivity that it is being reached
                            // from this screen after a successful save.
                            goToActivity(PlaceOrderActivity.class, bundle);
                        } else {
                            //设置失败
                            ToastUtil.singleToastMove((Application) getApplicationContext(),
                                    "设置密码失败", 0, -getResources()
                                            .getDimensionPixelOffset(DimenRes2.y24));
                        }
                    }
                }
            }
        });
    }

    /**
     * 第一次和第二次密码输入情况
     */
    private void showNotSameDialog() {

        // Builds the mismatch dialog inside rootLayout. Its two buttons are looked up from the
        // dialog's own content view.
        CommonDialog.ConfirmDialogBuilder builder = new CommonDialog.ConfirmDialogBuilder();
        builder.setContext(this);
        builder.setLayoutId(LayoutRes2.dialog_confirm_notsame_bm);
        builder.setContentId(IdRes2.layout_dialog_password_not_same);
        builder.setParentView(rootLayout);
        dialog = builder.build();
        dialogView = dialog.getContentView();
        confirmButton = (TextView) dialogView.findViewById(IdRes2.txt_confirm_dialog_confirm_goods);
        cancelButton = (TextView) dialogView.findViewById(IdRes2.txt_cancel_dialog_confirm_goods);
        // Toggles the keyboard before the dialog appears so that the dialog is not covered.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        dialog.show();

        //重设
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is attached only when a button is pressed, so its onDismissed runs
                // for this dismissal and performs this button's reset.
                dialog.setDialogListener(new CommonDialog.ConfirmDialogListener() {
                    @Override
                    public void onDismissed() {
                        // Full reset: the field, the stored first entry and both labels return to
                        // first-entry mode. firstStep is already true from handleNext.
                        passwordEdit.getText().clear();
                        firstPassword = "";
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        nextButton.setText("下一步");
                        descText.setText("请填写6位数字支付密码");
                    }

                    @Override
                    public void onShown() {
                    }
                });
                // Dismissing triggers the listener set just above. Without this call the reset
                // never runs.
                dialog.dismiss();
            }
        });

        //退回上步
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the stored first entry and stays in confirmation mode, so the next press
                // compares again against firstPassword. The field is not cleared.
                firstStep = false;
                dialog.setDialogListener(new CommonDialog.ConfirmDialogListener() {
                    @Override
                    public void onDismissed() {
                        // Only the keyboard is toggled back. The labels keep their confirmation
                        // text.
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    @Override
                    public void onShown() {

                    }
                });
                dialog.dismiss();
            }
        });
    }


}
