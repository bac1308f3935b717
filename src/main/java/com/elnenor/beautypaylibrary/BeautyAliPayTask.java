/*
 * Starts an Alipay payment from a server-signed order string and reports the outcome through a
 * BeautyPayResult. Callers chain getInstance(signParam), putActivity and start on one shared
 * instance. Between those calls the instance keeps the latest sign string and a weak Activity
 * reference. start runs the blocking Alipay SDK call on a new thread. It then reports cancel or
 * failure directly, or asks the server through BeautyPayHttpHelper to check the result before it
 * reports success.
 */
package com.elnenor.beautypaylibrary;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elnenor.beautypaylibrary.callback.BeautyPayHttpCallBack;
import com.elnenor.beautypaylibrary.callback.BeautyPayResult;
import com.elnenor.beautypaylibrary.http.BeautyPayHttpHelper;
import com.elnenor.beautypaylibrary.javabeans.PayResult;
import com.elnenor.beautypaylibrary.utils.Logger;
import com.alipay.sdk.app.PayTask;

import java.lang.ref.WeakReference;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class BeautyAliPayTask {
    /**
     * volatile so that the double-checked creation in getInstance hands other threads a fully
     * built object.
     */
    private static volatile BeautyAliPayTask sInstance;
    /**
     * Weak, so a pending payment does not keep a finished Activity alive; once the reference is
     * cleared, start returns silently.
     */
    private WeakReference<Activity> mWeakActivity;
    private static final String TAG = "BeautyAliPayTask";
    private String mSignParam;
    //支付成功
    public final static String resultStatus_9000 = "9000";
    public final static String resultStatus_8000 = "8000";
    public final static String resultStatus_4000 = "4000";
    //取消
    public final static String resultStatus_6001 = "6001";
    public final static String resultStatus_6002 = "6002";
    public final static String resultStatus_6004 = "6004";
    public final static String resultStatus_5000 = "5000";


    //支付类型 : 支付宝
    public static final String ALI_PAY_PAYMENT_SYSTEM = "alipay";

    private BeautyAliPayTask() {
    }

    /**
     * Each call replaces the sign string on the one shared instance, so start sends whichever
     * string was set last when its thread reads it.
     */
    public static BeautyAliPayTask getInstance(@NonNull String signParam) {
        if (signParam == null)
            throw new NullPointerException("signParam of alipay cannot be null: alipay 签名串不能为空");
        if (sInstance == null) {
            synchronized (BeautyAliPayTask.class) {
                if (sInstance == null) {
                    sInstance = new BeautyAliPayTask();
                }
            }
        }
        sInstance.mSignParam = signParam;
        return sInstance;
    }

    public BeautyAliPayTask putActivity(Activity activity) {
        mWeakActivity = new WeakReference<>(activity);
        return this;
    }

    /**
     * putActivity must be called first, because mWeakActivity is read without a null check. Result
     * callbacks are not made on the calling thread: cancel and failure come from the worker
     * thread, and the rest come from the HTTP callback.
     */
    public void start(final BeautyPayResult beautyPayResult) {
        final Activity activity = mWeakActivity.get();
        if (activity == null) {
            return;
        }
        Thread payThread = new Thread(new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the Alipay flow ends, which is why it runs off the calling
                // thread; the true flag asks the SDK to show its loading UI.
                Map<String, String> result = alipay.payV2(mSignParam, true);
                PayResult payResult = new PayResult(result);
                String resultInfo = payResult.getResult();
                final String resultStatus = payResult.getResultStatus();
                String resultMemo = payResult.getMemo();

                if (TextUtils.equals(resultStatus, resultStatus_9000)) {//成功
                    signTheCheck(resultInfo, resultStatus, resultMemo, ALI_PAY_PAYMENT_SYSTEM, beautyPayResult);
                } else if (TextUtils.equals(resultStatus, resultStatus_6001)) {
                    if (beautyPayResult != null) {
                        beautyPayResult.cancel();
                    }
                } else if (TextUtils.equals(resultStatus, resultStatus_8000) || TextUtils.equals(resultStatus, resultStatus_6004)) {
                    signTheCheck(resultInfo, resultStatus, resultMemo, ALI_PAY_PAYMENT_SYSTEM, beautyPayResult);
                } else {
                    if (beautyPayResult != null) {
                        beautyPayResult.failed();
                    }
                }

                Logger.i(TAG, "run: resultStatus = " + resultStatus);
            }
        });
        payThread.start();
    }

    /**
     * 验签
     *
     * @param resultInfo
     * @param resultStatus
     * @param resultMemo
     * @param paymentSystem //支付类型
     * @param beautyPayResult
     */
    private void signTheCheck(String resultInfo, String resultStatus, String resultMemo, String paymentSystem, BeautyPayResult beautyPayResult) {
        // The helper is built from the Activity held at check time; HTTP failure and network
        // timeout both map to the same failed() result.
        BeautyPayHttpHelper httpHelper = new BeautyPayHttpHelper(mWeakActivity.get());
        httpHelper.postAsycSignCheck(resultMemo, resultStatus, resultInfo, paymentSystem, new BeautyPayHttpCallBack() {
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
}
