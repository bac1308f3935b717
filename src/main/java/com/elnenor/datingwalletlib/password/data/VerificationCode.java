/*
 * Asks for an SMS code to be sent and passes the reply to a listener. The user id, app channel and
 * a fresh timestamp are signed, and those same values plus the signature are posted as JSON to
 * ApiConfig.verificationCodeUrl. The listener gets the parsed reply on success and null on any
 * failure, whether that failure comes through the callback or is thrown when the call is issued; a
 * null listener is skipped.
 */
package com.elnenor.datingwalletlib.password.data;

import com.alibaba.fastjson.JSON;
import com.elnenor.datingwalletlib.frame.utils.network.HttpClient;
import com.elnenor.datingwalletlib.frame.utils.network.RequestSigner;
import com.elnenor.datingwalletlib.frame.utils.network.ResponseCallback;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.wallet.config.ApiConfig;
import com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.postBean.VerificationPostBean;
import com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.resultBean.VerificationCodeResultBean;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * Asks the wallet to send an SMS code to the user's bound phone (userKey: the user id, verifyKey:
 * the app channel).
 */
public class VerificationCode {

    public interface OnVerificationCode {
        /** The answer, or null when the request failed. */
        void OnVeriCode(VerificationCodeResultBean resultBean);
    }

    public static void getVerificationCode(String userKey, String verifyKey, final OnVerificationCode listener) {
        // Taken once so the signed value and the value in the body match.
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userKey);
        params.put("appChannel", verifyKey);
        params.put("timestamp", timestamp);
        // The body carries the signature next to the same three values that were signed; the map
        // itself is not sent.
        String json = JSON.toJSONString(new VerificationPostBean(userKey, verifyKey, RequestSigner.sign(params), timestamp));
        try {
            HttpClient.getInstance().postJson(ApiConfig.verificationCodeUrl, json, new ResponseCallback<VerificationCodeResultBean>() {
                @Override
                public void onSuccess(VerificationCodeResultBean response) {
                    if (listener != null) {
                        listener.OnVeriCode(response);
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    Logger.debug("VerificationCode", "getVerificationCode: " + e);
                    if (listener != null) {
                        listener.OnVeriCode(null);
                    }
                }
            });
        } catch (IOException e) {
            // A failure to even issue the request also yields null, so callers handle a single
            // failure value.
            e.printStackTrace();
            if (listener != null) {
                listener.OnVeriCode(null);
            }
        }
    }
}
