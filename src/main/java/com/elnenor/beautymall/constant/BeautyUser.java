/*
 * Holds process-wide static session values and flags, plus one asynchronous check of whether a
 * user has a bound phone. isBindPhone signs the user id with a fresh timestamp and picks the
 * account host by isDebugModel. It then sends a GET through the OkHttp client of RetrofitManager's
 * PASSWORDSET instance and hands the outcome to an IsBindPhone callback. All fields are plain
 * mutable statics shared by every caller, so isDebugModel must be set before isBindPhone runs.
 */
package com.elnenor.beautymall.constant;

import android.content.Intent;

import com.elnenor.beautymall.http.RetrofitManager;
import com.elnenor.beautymall.utils.BLog;
import com.elnenor.beautymall.utils.UrlEncryption;

import cn.garmevio.system.StubHost;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BeautyUser {

    public static String accessToken;

    /**
     * Read by isBindPhone to choose between the two account hosts.
     */
    public static boolean isDebugModel;
    public static boolean isDevelopModel;
    public static boolean isShowHomePageHint=true;
    public static boolean isShowIntegraiton=true;
    public static String saleDesc2;
    public static String telNumber;
    public static String appSourceVersion;

    public static String appSourceCode;
    public static String userId;
    public static String distributorUserId ;

    /**
     * The bind-phone flow's answer: intent is null when the user left without binding.
     */
    public interface BindPhoneCallback {
        void bindPhoneSuccessCallback(int callbackFlag, Intent intent);
    }

    /**
     * Outcome of isBindPhone; both methods run on OkHttp's background thread, not the main thread.
     */
    public interface IsBindPhone {

        void onError(Call call, IOException e);

        /**
         * Called for any HTTP reply, error status codes included; the implementer must read and
         * close the Response body.
         */
        void success(Call call, Response response) throws IOException;
    }

    public static void isBindPhone(String user, IsBindPhone callBack) {
        // The same timestamp string goes into the signed map and into the query, so the two must
        // not be computed separately.
        final String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("userId", user);
        map1.put("timestamp", timestamp);
        String sign = UrlEncryption.getUrl(map1);
        OkHttpClient client = RetrofitManager.getInstance(RetrofitManager.Status.PASSWORDSET).getClient();
        String url;
        if (isDebugModel) {
            //测试
            url = "http://203.0.113.10:443/";
        } else {
            //正式
            url = "https://account.example/";

        }
        // the "stub.server" setting points the account host at the stand-in server, as the mall's other hosts
        url = StubHost.baseUrl("/wallet/", url);

        url = url + "services/account/transactionPassword/checkBindPhone?userId=" + user + "&sign=" + sign + "&timestamp=" + timestamp;
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();

        Call call = client.newCall(request);
        // enqueue returns at once; the result reaches the caller only through callBack.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                callBack.onError(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                BLog.i("onResponse----", "onResponse----: " + Thread.currentThread().getName());
                callBack.success(call, response);

            }
        });

    }

}
