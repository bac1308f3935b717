/*
 * Sends a typed SMS code for checking and hands the reply to a listener. A map of the four request
 * values is built and signed, and the signature is packed with those same values into a JSON body
 * posted to ApiConfig.confirmVerificationCodeUrl. Each failure path ends in ConfirmCode(null),
 * whether the error comes through the callback or is thrown while the call is issued, and a null
 * listener is skipped on every path.
 */
package com.elnenor.datingwalletlib.password.data;

import com.alibaba.fastjson.JSON;
import com.elnenor.datingwalletlib.frame.utils.network.HttpClient;
import com.elnenor.datingwalletlib.frame.utils.network.RequestSigner;
import com.elnenor.datingwalletlib.frame.utils.network.ResponseCallback;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.wallet.config.ApiConfig;
import com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.postBean.ConfirmVerificationPostBean;
import com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.resultBean.VerificationConfirmResultBean;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * Checks a typed SMS code with the wallet (userKey: the user id, verifyKey: the app channel).
 */
public class ConfirmVerificationCode {

    public interface OnConfirmCode {
        /** The answer, or null when the request failed. */
        void ConfirmCode(VerificationConfirmResultBean confirmResultBean);
    }

    public static void ConfirmIsCorrect(String verifyCode, String userKey, String verifyKey, final OnConfirmCode listener) {
        // One timestamp string goes into both the signed map and the posted body, so the two
        // agree.
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Used only to compute the signature; the map itself is never sent.
        HashMap<String, String> params = new HashMap<>();
        params.put("appChannel", verifyKey);
        params.put("verifyCode", verifyCode);
        params.put("userId", userKey);
        params.put("timestamp", timestamp);
        String json = JSON.toJSONString(new ConfirmVerificationPostBean(userKey, verifyCode, verifyKey, RequestSigner.sign(params), timestamp));
        try {
            HttpClient.getInstance().postJson(ApiConfig.confirmVerificationCodeUrl, json, new ResponseCallback<VerificationConfirmResultBean>() {
                @Override
                public void onSuccess(VerificationConfirmResultBean response) {
                    if (listener != null) {
                        listener.ConfirmCode(response);
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    Logger.debug("ConfirmVerificationCode", "ConfirmIsCorrect: " + e);
                    if (listener != null) {
                        listener.ConfirmCode(null);
                    }
                }
            });
        } catch (IOException e) {
            // An IOException thrown while issuing the request is reported the same way as a failed
            // response, so the listener sees both kinds of failure as null.
            e.printStackTrace();
            if (listener != null) {
                listener.ConfirmCode(null);
            }
        }
    }
}
