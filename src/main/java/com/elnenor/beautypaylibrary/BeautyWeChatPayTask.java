/*
 * Starts a WeChat payment from a JSON sign string and reports the outcome through a
 * BeautyPayResult. Callers chain getInstance(signParam), putActivity, orderId and start on one
 * shared instance. That instance keeps those values and the registered WeChat API object between
 * calls. start fills a PayReq from the JSON, sends it on a new thread and registers a listener on
 * BeautyPayCallBack. A reported success is confirmed with the server using the order id before
 * success() is called, while fail and cancel pass straight through.
 */
package com.elnenor.beautypaylibrary;

import android.app.Activity;

import com.elnenor.beautypaylibrary.callback.BeautyPayCallBack;
import com.elnenor.beautypaylibrary.callback.BeautyPayHttpCallBack;
import com.elnenor.beautypaylibrary.callback.BeautyPayResult;
import com.elnenor.beautypaylibrary.http.BeautyPayHttpHelper;
import com.elnenor.beautypaylibrary.utils.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class BeautyWeChatPayTask {
    private static volatile BeautyWeChatPayTask sInstance;
    private static final String TAG = "BeautyWeChatPayTask";
    private WeakReference<Activity> mWeakActivity;
    private IWXAPI api;
    private String mSignParam;
    /**
     * Not cleared after a payment, so a start without a fresh orderId call checks the previous
     * order.
     */
    private String tradNo;


    private BeautyWeChatPayTask() {
    }

    /**
     * As in the Alipay task, the latest sign string replaces the earlier one on the shared
     * instance.
     */
    public static BeautyWeChatPayTask getInstance(String signParam) {
        checkParam(signParam);
        if (sInstance == null) {
            synchronized (BeautyWeChatPayTask.class) {
                if (sInstance == null) {
                    sInstance = new BeautyWeChatPayTask();
                }
            }
        }
        sInstance.mSignParam = signParam;
        return sInstance;
    }

    private static void checkParam(String signParam) {
        if (signParam == null)
            throw new NullPointerException("signParam of wechat cannot be null: wechat 签名串不能为空");
    }

    public BeautyWeChatPayTask putActivity(Activity activity) {
        mWeakActivity = new WeakReference<>(activity);
        return this;
    }

    public BeautyWeChatPayTask orderId(String orderId) {
        this.tradNo = orderId;
        return this;
    }

    public void start(final BeautyPayResult beautyPayResult) {

        // putActivity must run before start; a cleared Activity makes start return without calling
        // any result method.
        Activity activity = mWeakActivity.get();
        if (activity == null)
            return;

        // Created once per shared instance with the first Activity seen and registered under
        // BeautyPayConstant.APP_ID; later starts reuse it.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(activity, null);
            api.registerApp(BeautyPayConstant.APP_ID);
        }
        final PayReq payReq = new PayReq();
        try {
            // Only malformed JSON throws here; optString turns a missing key into an empty string,
            // so an incomplete sign string still reaches sendReq.
            JSONObject json = new JSONObject(mSignParam);
            //初始化支付请求对象
            payReq.appId = json.optString("appid");
            payReq.partnerId = json.optString("partnerid");
            payReq.prepayId = json.optString("prepayid");
            payReq.packageValue = json.optString("packagestr");
            payReq.nonceStr = json.optString("noncestr");
            payReq.timeStamp = json.optString("timestamp");
            payReq.sign = json.optString("sign");
            // sendReq runs on its own thread, while the listener below is set afterwards on this
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    api.sendReq(payReq);
                }
            }).start();
            Logger.i(TAG, "start:   >> appId\t" + payReq.appId);
            Logger.i(TAG, "start: >> partnerId\t" + payReq.partnerId);
            Logger.i(TAG, "start: >> prepayId\t" + payReq.prepayId);
            Logger.i(TAG, "start: >> packageValue\t" + payReq.packageValue);
            Logger.i(TAG, "start: >> nonceStr\t" + payReq.nonceStr);
            Logger.i(TAG, "start: >> sign  \t " + payReq.sign);
            BeautyPayCallBack.getInstance().setWeChatPayListener(new BeautyPayCallBack.WeChatPayListener() {
                @Override
                public void wechatPaySuccess() {
                    // A client-side success is reported only after the server check on tradNo
                    // succeeds; HTTP failure and network timeout both end as failed().
                    BeautyPayHttpHelper httpHelper = new BeautyPayHttpHelper(activity);
                    httpHelper.postAsycWechatCheck(tradNo, new BeautyPayHttpCallBack() {
                        @Override
                        public void success(Call call, Response response) {
                            if (beautyPayResult != null)
                                beautyPayResult.success();
                        }

                        @Override
                        public void failed(Call call, Exception e) {
                            if (beautyPayResult != null)
                                beautyPayResult.failed();
                        }

                        @Override
                        public void netWorkOut(Call call, Exception e) {
                            if (beautyPayResult != null)
                                beautyPayResult.failed();
                        }
                    });
                }

                @Override
                public void wechatPayFail() {
                    if (beautyPayResult != null) {
                        beautyPayResult.failed();
                    }
                }

                @Override
                public void wechatPayCancle() {
                    if (beautyPayResult != null) {
                        beautyPayResult.cancel();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            if (beautyPayResult != null) {
                beautyPayResult.failed();
            }
            Logger.e(TAG, "start: >>>>>payWeChat>>>>> " + e.getMessage());
        }
    }

}
