/*
 * Fetches the content of one help entry by its code. A map of timestamp, platform name, code and
 * app channel is signed. The same fields plus the signature are sent as a JSON body to the detail
 * endpoint, and OnHelpTextDetailData receives the bean or null.
 */
package com.elnenor.datingwalletlib.explain.data;

import android.text.TextUtils;

import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.utils.network.HttpClient;
import com.elnenor.datingwalletlib.frame.utils.network.RequestSigner;
import com.elnenor.datingwalletlib.frame.utils.network.ResponseCallback;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.wallet.config.ApiConfig;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

public class HelpTextDetailData {

    public interface OnHelpTextDetailData {
        public void onHelpTextDetail(HelpTextDetailResultBean bean);
    }


    public static void getHelpTextDetailData(String code, final OnHelpTextDetailData onHelpTextDetailData) {
        // An empty or null code returns without any request or callback, so the caller gets no
        // answer in that case.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        String timesTamp = String.valueOf(System.currentTimeMillis());
        String name = "android";
        String appChannel = WalletConfig.appNameChannel;
        map.put("timestamp", timesTamp);
        map.put("name", name);
        map.put("code", code);
        map.put("appChannel", appChannel);
        // The signature covers the four map entries; the JSON body repeats exactly those values
        // and adds sign.
        String sign = RequestSigner.sign(map);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timestamp", timesTamp);
            jsonObject.put("name", name);
            jsonObject.put("code", code);
            jsonObject.put("appChannel", appChannel);
            jsonObject.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getData(jsonObject.toString(), onHelpTextDetailData);
    }

    private static void getData(final String jsonObjectString, final OnHelpTextDetailData onHelpTextDetailData) {
        try {
            HttpClient.getInstance().requestWithJson(ApiConfig.HELP_TEXT_DETAIL_URL, jsonObjectString, new ResponseCallback<HelpTextDetailResultBean>() {

                @Override
                public void onSuccess(HelpTextDetailResultBean bean) {

                    // Logs the request body and the URL on every successful response, whatever its
                    // code.
                    Logger.info("getHelpTextDetailData", jsonObjectString);
                    Logger.info("getHelpTextDetailData", ApiConfig.HELP_TEXT_DETAIL_URL);

                    // The bean is passed on only when its code is 200 and its data is not null;
                    // otherwise null is delivered, as on a network error.
                    if (bean == null || bean.getCode() != 200) {
                        if (onHelpTextDetailData != null) {
                            onHelpTextDetailData.onHelpTextDetail(null);
                        }
                        return;
                    }
                    if (bean != null && bean.getCode() == 200 && bean.getData() != null) {
                        if (onHelpTextDetailData != null) {
                            onHelpTextDetailData.onHelpTextDetail(bean);
                        }
                    } else {
                        if (onHelpTextDetailData != null) {
                            onHelpTextDetailData.onHelpTextDetail(null);
                        }
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    if (onHelpTextDetailData != null) {
                        onHelpTextDetailData.onHelpTextDetail(null);
                    }
                }
            });
        } catch (IOException e) {
            // If the request cannot be started, the callback is not called.
            e.printStackTrace();
        }
    }
}
