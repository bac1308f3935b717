/*
 * Demo screen that starts a payment through PayHelper with one of three pay types, and lets the
 * user choose which app settings PayAppConfig is built with. onCreate inflates the layout, looks
 * up the three buttons and the radio group, wires their listeners, then builds a default config
 * with app name "jane" and real-time on. Each pay button builds a fresh PayHelper for its pay
 * type, attaches a PayListener whose three callbacks show a toast on the UI thread, and then calls
 * pay(). The WeChat button first checks that WeChat is installed; if it is not, it only shows a
 * toast.
 */
package com.elnenor.datingwalletlib.paydemo;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elnenor.beautypaylibrary.PayAppConfig;
import com.elnenor.beautypaylibrary.PayHelper;
import com.elnenor.beautypaylibrary.PayType;
import com.elnenor.beautypaylibrary.listener.PayListener;
import com.elnenor.beautypaylibrary.utils.PayUtils;
import com.elnenor.datingwalletlib.frame.utils.toast.ToastUtil2;

import app.res.generated.LayoutIds;
import app.res.generated.ResourceIds;

/**
 * 常用支付的示例代码
*/
public class PayDemoActivity extends AppCompatActivity {

    private Button aliPayButton;
    private Button netPayButton;
    private Button wechatPayButton;
    private RadioGroup radioGroup;

    /**
     * Delegates unchanged to the superclass, so this override changes no touch handling.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.dwl_pay_demo_layout);

        // initView must run before initListener, because the listeners are set on the fields it
        // fills; reversed, the first setOnClickListener call would hit a null button.
        initView();
        initListener();

        // Creates an instance with a label string and keeps no reference to it.
        new FabVisibilityAnimator("直接来的");

        // 默认切换到简拼
        PayAppConfig.Builder paramsBuilder = new PayAppConfig.Builder();
        paramsBuilder.setAppName("jane");
        paramsBuilder.setRealTime(true);

        // The return value of build() is discarded, so the call is made only for what build()
        // itself does with these settings.
        paramsBuilder.build();

    }

    /**
     * Public with a single View parameter, which is the signature a layout onClick handler needs;
     * it only calls FabVisibilityAnimator.test().
     */
    public void singleTest(View view){
        FabVisibilityAnimator.test();
    }

    /**
     * 初始化点击事件
     */
    private void initListener() {
        // 阿里支付
        aliPayButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payWithAliPay();
                    }
                }
        );
        // 一网通支付
        netPayButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payWithYiWangTong();
                    }
                }
        );
        //微信支付
        wechatPayButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked on every click rather than once, so installing or removing
                        // WeChat while this screen is open is picked up.
                        boolean wxInstall = PayUtils.isWeChatInstalled(getApplicationContext());
                        if (wxInstall) {
                            payWithWeChat();
                        }else {
                            ToastUtil2.show(getApplicationContext(), "未安装微信");
                        }
                    }
                }
        );
        // Each choice builds PayAppConfig again from scratch; a checked id matching none of the
        // three branches leaves the config as it was and shows no toast.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == ResourceIds.radio_button_jane){

                    PayAppConfig.Builder paramsBuilder = new PayAppConfig.Builder();
                    paramsBuilder.setAppName("jane");
                    paramsBuilder.setRealTime(true);

                    paramsBuilder.build();
                    Toast.makeText(PayDemoActivity.this, "切换到简拼", Toast.LENGTH_SHORT).show();
                }else if(checkedId == ResourceIds.radio_button_bc){
                    PayAppConfig.Builder paramsBuilder = new PayAppConfig.Builder();
                    paramsBuilder.setAppName("beauty_camera");
                    paramsBuilder.setRealTime(true);
                    paramsBuilder.build();
                    Toast.makeText(PayDemoActivity.this, "切换到美人相机", Toast.LENGTH_SHORT).show();
                }else if(checkedId == ResourceIds.radio_button_default){
                    PayAppConfig.Builder paramsBuilder = new PayAppConfig.Builder();
                    paramsBuilder.setAppName("jane");
                    paramsBuilder.setRealTime(true);

                    paramsBuilder.build();
                    Toast.makeText(PayDemoActivity.this, "切换到默认--还是简拼", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * 初始化布局
     */
    private void initView() {
        aliPayButton = (Button) findViewById(ResourceIds.ali_pay);
        netPayButton = (Button) findViewById(ResourceIds.net_pay);
        wechatPayButton = (Button) findViewById(ResourceIds.wechat_pay);
        radioGroup = (RadioGroup) findViewById(ResourceIds.radio_group_app);
    }



    /**
     * 使用支付宝支付
     */
    private void payWithAliPay() {

        // A new PayHelper is built on every click, carrying the pay type and this activity as the
        // one the payment runs from.
        PayHelper.Builder paramsBuilder = new PayHelper.Builder();
        paramsBuilder.setOrderInfo("");
        paramsBuilder.setPayType(PayType.ALIPAY);
        paramsBuilder.setActivity(this);

        PayHelper payHelper = paramsBuilder.build();

        // The listener is set before pay() is called at the end, so it is in place when the
        // payment starts.
        payHelper.setPayListener(new PayListener() {
            @Override
            public void fail() {
                // runOnUiThread runs the toast at once when already on the main thread and posts
                // it there otherwise, so the toast works whichever thread calls the listener.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PayDemoActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void cancel() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PayDemoActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void success() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PayDemoActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // Starts the payment; its outcome comes back only through the listener above, as fail,
        // cancel or success.
        payHelper.pay();

    }

    /**
     * 使用一网通支付
     */
    private void payWithYiWangTong() {
        // Same flow as payWithAliPay, with pay type YIWANGTONG and empty order info.
        PayHelper.Builder paramsBuilder = new PayHelper.Builder();
        paramsBuilder.setPayType(PayType.YIWANGTONG);
        paramsBuilder.setOrderInfo("");
        paramsBuilder.setActivity(this);

        PayHelper payHelper = paramsBuilder.build();

        payHelper.setPayListener(new PayListener() {
            @Override
            public void fail() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PayDemoActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void cancel() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PayDemoActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void success() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PayDemoActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        payHelper.pay();
    }

    /**
     * 使用微信支付
     */
    private void payWithWeChat() {
        // Logs the result of the install check, evaluated again here even though the click handler
        // already required it to be true.
        Log.i("PayDemoActivity", "onCreate: " + PayUtils.isWeChatInstalled(getApplicationContext()));
        PayHelper.Builder paramsBuilder = new PayHelper.Builder();
        // Order info is JSON object text with the fields appid, partnerid, prepayid, packagestr,
        // noncestr, timestamp and sign.
        paramsBuilder.setOrderInfo(" {\n" +
                "            \"appid\": \"YOUR_WECHAT_APP_ID\",\n" +
                "            \"partnerid\": \"YOUR_PARTNER_ID\",\n" +
                "            \"prepayid\": \"YOUR_PREPAY_ID\",\n" +
                "            \"packagestr\": \"Sign=WXPay\",\n" +
                "            \"noncestr\": \"6843418338545403655\",\n" +
                "            \"timestamp\": \"1497954447\",\n" +
                "            \"sign\": \"YOUR_SIGN\"\n" +
                "        }\n");
        paramsBuilder.setPayType(PayType.WEICAHT);
        paramsBuilder.setActivity(this);
        paramsBuilder.setExtra("");

        PayHelper payHelper = paramsBuilder.build();

        payHelper.setPayListener(new PayListener() {
            @Override
            public void fail() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PayDemoActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void cancel() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PayDemoActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void success() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PayDemoActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        payHelper.pay();

    }

}
