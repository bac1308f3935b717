/*
 * Sends the Alipay and WeChat second-round signature checks to the server and turns each reply
 * into BeautyPayHttpCallBack calls. Each public method takes the current time and signs its
 * parameters through UrlEncryption. It then puts the same values plus the sign into a JSON body,
 * picks the debug or release host from BeautyPayConstant and hands everything to commonPost.
 * commonPost posts asynchronously on the shared OkHttpClient, so the callbacks run on an OkHttp
 * worker thread, not on the caller's thread.
 */
package com.elnenor.beautypaylibrary.http;

import android.content.Context;
import android.support.annotation.NonNull;

import com.elnenor.beautypaylibrary.BeautyPayConstant;
import com.elnenor.beautypaylibrary.callback.BeautyPayHttpCallBack;
import com.elnenor.beautypaylibrary.utils.Logger;
import com.elnenor.beautymall.utils.NetWorkUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付 请求帮助类
 */

public class BeautyPayHttpHelper {
    private static final String TAG = "BeautyPayHttpHelper";
    /**
     * Content type of every request body; the JSON text is sent as UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Used only for the network-availability check when a request fails.
     */
    private Context mContext;

    public BeautyPayHttpHelper(Context context) {
        mContext = context;
    }

    /**
     * 支付宝 二次验签
     *
     * @param resultMemo    支付时的支付宝 resultMemo
     * @param resultStatus  支付时的支付宝 resultStatus
     * @param resultInfo    支付时的支付宝 resultInfo
     * @param paymentSystem 支付方式
     * @param callBack      接口回调
     */
    public void postAsycSignCheck(String resultMemo, String resultStatus, String resultInfo, String paymentSystem, final BeautyPayHttpCallBack callBack) {
        // One timestamp feeds both the signed map and the JSON body, so the signed string and the
        // body carry the same value.
        long currentTime = System.currentTimeMillis();
        HashMap<String, String> urlMap = new HashMap<>();
        urlMap.put("timestamp", String.valueOf(currentTime));
        urlMap.put("resultMemo", resultMemo);
        urlMap.put("resultStatus", resultStatus);
        urlMap.put("paymentSystem", paymentSystem);
        urlMap.put("resultInfo", resultInfo);
        urlMap.put("appChannel", BeautyPayConstant.appSourceCode);
        // The map holds the six body fields other than sign, and getUrlAli sorts them by key
        // before signing, so insertion order does not matter; keys are not trimmed on this path.
        String sign = UrlEncryption.getUrlAli(urlMap);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timestamp", String.valueOf(currentTime));
            jsonObject.put("sign", sign);
            jsonObject.put("resultMemo", resultMemo);
            jsonObject.put("resultStatus", resultStatus);
            jsonObject.put("paymentSystem", paymentSystem);
            jsonObject.put("appChannel", BeautyPayConstant.appSourceCode);
            jsonObject.put("resultInfo", resultInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.i(TAG, "postAsycSignCheck: req json 二次验签  " + jsonObject.toString());
        // debugModel chooses the host, and the fixed path is appended directly to it.
        String host = BeautyPayConstant.debugModel ? BeautyPayConstant.debugHost : BeautyPayConstant.host;
        String url = host + "/services/socialpay/trade/payNotify4Alipay";
        Logger.i(TAG, "postAsycSignCheck: url = " + url);
        commonPost(jsonObject, url, callBack);
    }

    /**
     * 微信二次验签 网络请求
     *
     * @param tradeNo  微信 二次验签需要的 订单号
     * @param callBack 网络请求回调
     */
    public void postAsycWechatCheck(String tradeNo, final BeautyPayHttpCallBack callBack) {

        long currentTime = System.currentTimeMillis();
        HashMap<String, String> urlMap = new HashMap<>();
        urlMap.put("timestamp", String.valueOf(currentTime));
        urlMap.put("tradeNo", tradeNo);
        // Only tradeNo and the timestamp are signed, through getUrl, which trims each key.
        String sign = UrlEncryption.getUrl(urlMap);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tradeNo", tradeNo);//请求参数
            jsonObject.put("timestamp", String.valueOf(currentTime));
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.i(TAG, "postAsycWechatCheck: 微信支付二次验签 请求参数 " + jsonObject.toString());
        String host = BeautyPayConstant.debugModel ? BeautyPayConstant.debugHost : BeautyPayConstant.host;
        String url = host + "/services/socialpay/trade/payNotify4Weichatpay";
        Logger.i(TAG, "postAsycWechatCheck: url " + url);
        commonPost(jsonObject, url, callBack);
    }

    /**
     * 网络请求 Post
     *
     * @param jsonObject
     * @param url
     * @param callBack
     */
    private void commonPost(final JSONObject jsonObject, String url, final BeautyPayHttpCallBack callBack) {

        // Shared client, so the one-second read and write timeouts apply to both checks.
        OkHttpClient userClient = BeautyPayHttpClient.getHttpClient();
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Request request = new Request.Builder().url(url).post(body).build();
        Call call = userClient.newCall(request);
        // enqueue returns at once; OkHttp later calls either onFailure or onResponse for this
        // call.
        call.enqueue(new Callback() {
            // If no network is available, the IOException goes to netWorkOut; any other transport
            // failure goes to failed with that exception.
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                //无网络
                if (!NetWorkUtils.isNetworkAvailable(mContext)) {
                    if (callBack != null) {
                        callBack.netWorkOut(call, e);
                    }
                } else {
                    if (callBack != null) {
                        callBack.failed(call, e);
                    }
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // Success needs two checks: the HTTP status must be 200 and the JSON code field
                // must be 200. For example, an HTTP 200 with {"code":500} goes to failed with a
                // null exception. optInt gives 0 when code is missing, which also counts as
                // failure.
                if (response.code() == 200) {
                    try {
                        // string() reads the whole body and closes it; a read error lands in the
                        // IOException branch.
                        String jsonString = response.body().string();
                        Logger.i(TAG, "onResponse: 二次验签结果 " + jsonString);
                        // Text that is not a JSON object throws JSONException, which is reported
                        // as failed with that exception.
                        JSONObject jsonObject = new JSONObject(jsonString);
                        int code = jsonObject.optInt("code");
                        if (code == 200) {
                            if (callBack != null) {
                                // The response passed here has already had its body consumed, so
                                // the callee cannot read it again.
                                callBack.success(call, response);
                            }
                        } else {
                            Logger.e("check", "onResponse: 同步验签失败   >>>  error:" + jsonObject.optString("error"));
                            Logger.e("check", "onResponse: 同步验签失败   >>>  code" + code);
                            if (callBack != null) {
                                callBack.failed(call, null);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Logger.e("check", "onResponse: IOException" + e);
                        //验签失败
                        if (callBack != null) {
                            callBack.failed(call, e);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.e("check", "onResponse: JSONException" + e);
                        if (callBack != null) {
                            callBack.failed(call, e);
                        }
                    }
                } else {
                    //网络出现异常
                    response.body().close();
                    // A non-200 status closes the body and calls failed with a null exception,
                    // just like a code mismatch.
                    if (callBack != null) {
                        callBack.failed(call, null);
                    }
                }
            }
        });
    }


}
