/*
 * Fetches the list of help entries. A timestamp parameter is signed with RequestSigner, both
 * values go to the help text endpoint, and OnHelpTextData receives the result on success or null
 * on a failed response.
 */
package com.elnenor.datingwalletlib.explain.data;

import com.elnenor.datingwalletlib.frame.utils.network.HttpClient;
import com.elnenor.datingwalletlib.frame.utils.network.RequestSigner;
import com.elnenor.datingwalletlib.frame.utils.network.ResponseCallback;
import com.elnenor.datingwalletlib.wallet.config.ApiConfig;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

public class HelpTextData {

    public interface OnHelpTextData {
        public void OnHelpText(HelpTextResultBean helpTextBean);
    }

    public static void getHelpTextData(final OnHelpTextData onHelpTextData) {
        HashMap<String, String> map = new HashMap<>();
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // The signature covers only the timestamp, so sign must be added to the map after signing.
        String sign = RequestSigner.sign(map);
        map.put("sign", sign);
        getData(map, onHelpTextData);
    }

    private static void getData(HashMap<String, String> map, final OnHelpTextData onHelpTextData) {
        try {
            HttpClient.getInstance().requestWithParams(ApiConfig.HELP_TEXT_URL, map, new ResponseCallback<HelpTextResultBean>() {
                @Override
                public void onError(Call call, IOException e) {
                    if (onHelpTextData != null) {
                        onHelpTextData.OnHelpText(null);
                    }
                }

                @Override
                public void onSuccess(HelpTextResultBean helpTextBean) {
                    // The caller gets the bean only when its code is 200 and its data is not null;
                    // every other response, like a network error, yields null.
                    if (helpTextBean == null || helpTextBean.getCode() != 200) {
                        if (onHelpTextData != null) {
                            onHelpTextData.OnHelpText(null);
                        }
                        return;
                    }
                    if (helpTextBean != null && helpTextBean.getData() != null && helpTextBean.getCode() == 200) {
                        if (onHelpTextData != null) {
                            onHelpTextData.OnHelpText(helpTextBean);
                        }
                    } else {
                        if (onHelpTextData != null) {
                            onHelpTextData.OnHelpText(null);
                        }
                    }
                }
            });
        } catch (IOException e) {
            // If the request cannot be started here, the callback is never called, so a waiting
            // caller gets no answer.
            e.printStackTrace();
        }
    }
}
