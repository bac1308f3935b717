/*
 * Shows a phone-number and SMS-code login screen and reports each server reply to the listener
 * stored in the YxAuthHelper singleton. onCreate binds the views, styles the window from the cu
 * page config and the widgets from the SMS page config, wires the click handlers and creates the
 * countdown timer once. Tapping send-code checks the phone, starts the timer and posts a signed
 * code request. Tapping login checks phone and code and posts a signed token request. A reply
 * whose status is 0 closes the screen. Back reports a cancel result through the same getToken
 * callback.
 */
package com.valnoto.cloud.login.sdk.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.valnoto.cloud.login.sdk.YxAuthHelper;
import com.valnoto.cloud.login.sdk.common.ResultListener;
import com.valnoto.cloud.login.sdk.common.SmsLoginListener;
import com.valnoto.cloud.login.sdk.util.ReqQueue;
import com.valnoto.cloud.login.sdk.util.AuthResultHelper;
import com.valnoto.cloud.login.sdk.util.Md5Util;
import com.valnoto.cloud.sdk.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内部Sms登录界面
 */
public class SmsLoginActivity extends Activity {

    private static final String TAG = SmsLoginActivity.class.getSimpleName();

    /**
     * etVerse is the verification-code input (R.id.etCode).
     */
    private EditText etPhone, etVerse;
    private TextView tvSendCode;
    private Button btnLogin;
    private TextView tvTitle, tvHint;

    private RelativeLayout titleLayout;//标题栏父布局
    private ImageView ivLogo;
    /**
     * Created once in onCreate by startTimer and restarted on each valid send-code tap, so the
     * send-code click handler relies on onCreate having run first.
     */
    private CountDownTimer mCountDownTimer;//定时器
    /**
     * Read from YxAuthHelper in onCreate and may be null, so every use is null-checked.
     */
    private SmsLoginListener smsLoginListener;

    private ImageView ivBack;


    /**
     * 定时器
     */
    private void startTimer() {
        // 定时器
        mCountDownTimer = new CountDownTimer(60000,1000) {

            // Runs once a second for 60 seconds and keeps the send-code label disabled. The label
            // shows whole seconds by integer division, e.g. 59400 ms left shows "59s".
            @Override
            public void onTick(long millisUntilFinished) {
                if (tvSendCode != null) {
                    tvSendCode.setClickable(false);
                    tvSendCode.setEnabled(false);
                    tvSendCode.setText(millisUntilFinished / 1000 + "s");
                }
            }

            @Override
            public void onFinish() {
                // Restores the label and re-enables it so another code can be requested. The same
                // timer object is started again on the next tap.
                if (tvSendCode != null) {
                    tvSendCode.setText("发送验证码");
                    tvSendCode.setClickable(true);
                    tvSendCode.setEnabled(true);
                }
                cancel();
            }
        };
    }

    /**
     * 获取验证码
     * @param phone
     */
    private void getCode(String phone){

        Log.e(TAG,"获取验证码:" );

        // The sign is the MD5 of appId, app secret, mobile and timeStamp joined with no separator.
        // For example, appId "A", secret "S", mobile "M" and timeStamp "T" hash the string "ASMT".
        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("mobile", phone); // 手机号
        reqParam.put("appId", YxAuthHelper.getInstance(this).getAppId()); // 应用ID
        reqParam.put("timeStamp", Long.toString(System.currentTimeMillis())); // 时间戳 字符串

        try {

            reqParam.put("sign", Md5Util.md5(String.format("%s%s%s%s",
                    reqParam.get("appId"),
                    YxAuthHelper.getInstance(this).getAppSecret(),
                    reqParam.get("mobile"),
                    reqParam.get("timeStamp"))));
        } catch (Exception e) {
            // If hashing throws, only a log line is written and the request still goes out without
            // a sign entry.
            Log.e(TAG,"md5计算失败:"+e.getMessage() );
        }

        ReqQueue.requestParam(this, "https://api.example/auth/postVerificationCode", reqParam, new ResultListener() {
            @Override
            public void onResult(String result) {
                // The raw response string goes to the listener unparsed. Success or failure of the
                // code request is left to the host.
                if(smsLoginListener!= null){
                    smsLoginListener.getCode(result);
                }
            }
        });

    }

    /**
     * 请求token
     * @param phone
     * @param code
     */
    private void getToken(String phone,String code){
        // Uses the same signing scheme as getCode. verifyCode is sent as a parameter but is not
        // part of the hashed string.
        Map<String, String> reqParam = new HashMap<>();
        reqParam.put("mobile", phone); // 手机号
        reqParam.put("appId", YxAuthHelper.getInstance(this).getAppId()); // 应用ID
        reqParam.put("verifyCode",code); // 验证码
        reqParam.put("timeStamp", Long.toString(System.currentTimeMillis())); // 时间戳 字符串
        try {
            reqParam.put("sign", Md5Util.md5(String.format("%s%s%s%s",
                    reqParam.get("appId"),
                    YxAuthHelper.getInstance(this).getAppSecret(),
                    reqParam.get("mobile"),
                    reqParam.get("timeStamp"))));

        } catch (Exception e) {
            Log.e(TAG,"md5计算失败:"+e.getMessage() );
        }

        ReqQueue.requestParam(this, "https://api.example/auth/android/getToken", reqParam, new ResultListener() {
            @Override
            public void onResult(String result) {

                // The listener gets every token response, including failures, before the status is
                // inspected here.
                if(smsLoginListener != null){
                    smsLoginListener.getToken(result);

                }


                //返回的状态
                JSONObject jsonObject = null;
                try {
                    // Only status 0 closes the screen. optInt also yields 0 when the key is
                    // missing, so a JSON reply without "status" closes it too. A body that is not
                    // JSON is only logged and the page stays open for a retry.
                    jsonObject = new JSONObject(result);
                    int status = jsonObject.optInt("status");
                    if(status == 0){
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sms_login);


        etPhone = findViewById(R.id.etPhone);

        etVerse = findViewById(R.id.etCode);

        tvSendCode = findViewById(R.id.tvSendCode);

        titleLayout = findViewById(R.id.titleLayout);
        tvTitle = findViewById(R.id.tvTitle);
        ivLogo = findViewById(R.id.ivLogo);
        tvHint = findViewById(R.id.tvHint);

        btnLogin = findViewById(R.id.btnLogin);
        ivBack = findViewById(R.id.ivBack);

        //获取smsloginlistener回调接口
        smsLoginListener = YxAuthHelper.getInstance(this).getSmsLoginListener();

        // Window bar styling comes from the cu carrier config, not the SMS config.
        // Builder.setStatusBar feeds both values.
        com.valnoto.cloud.login.sdk.carrier.cu.CuAuthPageConfig cuAuthPageConfig = YxAuthHelper.getInstance(this).getYxAuthPageConfig().getCuAuthPageConfig();

        if (Build.VERSION.SDK_INT >= 21) {//设置状态栏透明
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // A non-zero color switches the bars from translucent to solid in that color. A color
            // of 0 leaves them translucent.
            if (cuAuthPageConfig.getStatusBarColor() != 0) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().setStatusBarColor(cuAuthPageConfig.getStatusBarColor());
                getWindow().setNavigationBarColor(cuAuthPageConfig.getStatusBarColor());
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //设置状态栏深色浅色切换
            if (cuAuthPageConfig.isLightStatusBar()) {
                // setSystemUiVisibility replaces the whole flag set, so the else branch clears any
                // light-status flag left from before.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
        }

        //设置sms配置界面样式选择
        setSmsConfig();


        //按钮点击时间监听
        setClickListener();

        //初始化定时器
        startTimer();


    }


    //配置sms配置界面样式选择
    private void setSmsConfig(){

        // The logo, login-button and send-code drawables are resolved with
        // ContextCompat.getDrawable, so the SMS config must hold valid drawable resource ids for
        // all three.
        com.valnoto.cloud.login.sdk.common.SmsAuthPageConfig  smsAuthPageConfig  = YxAuthHelper.getInstance(this).getYxAuthPageConfig().getSmsAuthPageConfig();

        if(smsAuthPageConfig.isActionBarHidden()){
            titleLayout.setVisibility(View.GONE);
        }else {

            titleLayout.setVisibility(View.VISIBLE);
        }
        titleLayout.setBackgroundColor(smsAuthPageConfig.getNavColor());

        //提示小字
        tvHint.setText(smsAuthPageConfig.getHintText());
        tvHint.setTextSize(smsAuthPageConfig.getHintTextSize());
        tvHint.setTextColor(smsAuthPageConfig.getHintTextColor());

        Drawable logo = ContextCompat.getDrawable(this, smsAuthPageConfig.getLogoImage());
        ivLogo.setImageDrawable(logo);

        tvSendCode.setTextColor(smsAuthPageConfig.getSendCodeColor());
        btnLogin.setTextColor(smsAuthPageConfig.getLoginTextColor());
        btnLogin.setText(smsAuthPageConfig.getLoginText());
        btnLogin.setTextSize(smsAuthPageConfig.getLoginTextSize());

        tvTitle.setText(smsAuthPageConfig.getTitleText());


        Drawable btnLoginImg = ContextCompat.getDrawable(this, smsAuthPageConfig.getLoginImgResource());
        Drawable btnCodeImg = ContextCompat.getDrawable(this, smsAuthPageConfig.getSendCodeImgResource());
        tvSendCode.setBackground(btnCodeImg);
        btnLogin.setBackground(btnLoginImg);
    }



    @Override
    public void onBackPressed() {
        // super finishes the activity first, then the host is told of the cancel through getToken,
        // the same channel used for token replies. The back arrow routes here as well.
        super.onBackPressed();
        if(smsLoginListener!=null) {
            smsLoginListener.getToken(AuthResultHelper.cancelResult());
        }
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so they do not keep updating the label after the activity is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    //按钮点击时间监听
    private void setClickListener(){

        /**
         * 获取验证码
         */
        tvSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //获取输入的手机号
                String phone = etPhone.getText().toString().trim();

                //判断手机号是否为Null
                if(TextUtils.isEmpty(phone)){
                    Toast.makeText(SmsLoginActivity.this,"请输入手机号",Toast.LENGTH_SHORT).show();
                    return;
                }

                // The only format rule is a trimmed length of exactly 11 characters. Content is
                // not checked for digits.
                if(phone.length()!= 11){
                    Toast.makeText(SmsLoginActivity.this,"手机号格式不正确",Toast.LENGTH_SHORT).show();
                    return;

                }


                // The countdown starts before the request is sent, so the button stays disabled
                // for 60 seconds whatever the server answers.
                mCountDownTimer.start();

                //获取验证码
                getCode(phone);
            }
        });


        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //获取输入的手机号
                String phone = etPhone.getText().toString().trim();
                //获取输入的验证码
                String code = etVerse.getText().toString().trim();

                //判断手机号是否为Null
                if(TextUtils.isEmpty(phone)){
                    Toast.makeText(SmsLoginActivity.this,"请输入手机号",Toast.LENGTH_SHORT).show();
                    return;
                }

                // Repeats the send-code checks because the login tap can happen without a code
                // having been requested in this session.
                if(phone.length()!= 11){
                    Toast.makeText(SmsLoginActivity.this,"手机号码格式不正确",Toast.LENGTH_SHORT).show();
                    return;

                }
                //判断验证码是否为null
                if(TextUtils.isEmpty(code)){
                    Toast.makeText(SmsLoginActivity.this,"请输入验证码",Toast.LENGTH_SHORT).show();
                    return;
                }

                // Reached only with a non-empty 11-character phone and a non-empty code.
                getToken(phone,code);


            }
        });
    }

}
