/*
 * Runs an Alipay payV2 request on a new background thread and maps the returned status to one of
 * three SelectAction callbacks: 9000 means success, 6001 means cancel, and any other value goes to
 * aliPayOthers. The callbacks run on that worker thread, not the main thread. mContext must be an
 * Activity, because the runnable casts it before building the PayTask.
 */
package com.elnenor.beautypaylibrary.beautymall;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.elnenor.beautypaylibrary.javabeans.PayResult;
import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付相关
 * 阿里支付返回码：
 * 9000 订单支付成功
 * 6001 用户中途取消
 */
public class GoAlipay {
    public static final String ALI_PAY_SUCCESS = "9000";
    public static final String ALI_PAY_CANCEL = "6001";

    public static void goAliPay(final Context mContext, final String orderInfo, long id, double money, final SelectAction selectAction) {
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask((Activity) mContext);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                PayResult payResult = new PayResult(result);
                // 结果处理
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                String memo = payResult.getMemo();
                // TextUtils.equals treats null safely, so a null status is neither 9000 nor 6001
                // and ends in aliPayOthers.
                if (TextUtils.equals(resultStatus, ALI_PAY_SUCCESS)) {
                    if (selectAction != null) {
                        selectAction.getAliPayResult(resultInfo, memo, resultStatus);
                    }
                } else if (TextUtils.equals(resultStatus, ALI_PAY_CANCEL)) {
                    if (selectAction != null) {
                        selectAction.aliPayCancel();
                    }
                } else {
                    if (selectAction != null) {
                        selectAction.aliPayOthers();
                    }
                }
            }
        };

        // A fresh thread is started for every call; goAliPay itself returns at once, before any
        // result arrives.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Every method is invoked from the background pay thread, so implementations that touch views
     * must post back to the main thread.
     */
    public interface SelectAction {

        /**
         * "6001"    用户中途取消
         */
        void aliPayCancel();

        /**
         *  支付成功
         */
        void getAliPayResult(String resultInfo, String memo, String resultStatus);

        /**
         * 支付宝其余返回的状态
         */
        void aliPayOthers();
    }
}
