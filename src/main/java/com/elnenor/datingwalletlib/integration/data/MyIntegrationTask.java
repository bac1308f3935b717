/*
 * Fetches the user's points balance and returns the freeCredit field from the data object of the
 * answer. The request is signed over userId and timestamp. The raw body is parsed here, because
 * the callback type is String. Every failure path ends with the callback getting null.
 */
package com.elnenor.datingwalletlib.integration.data;

import com.elnenor.datingwalletlib.frame.utils.network.HttpClient;
import com.elnenor.datingwalletlib.frame.utils.network.RequestSigner;
import com.elnenor.datingwalletlib.frame.utils.network.ResponseCallback;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * The user's points balance, as text; null when the request fails or the answer is not code 200.
 */
public class MyIntegrationTask {

    public interface MyIntegrationCount {
        void count(String s);
    }

    public static void getIntegration(String userId, final MyIntegrationCount callback) {
        // The same timestamp is signed and sent, so the signature matches the body.
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("timestamp", timestamp);
        JSONObject body = new JSONObject();
        try {
            body.put("userId", userId);
            body.put("timestamp", timestamp);
            // For userId "42" and timestamp "1000", the signed text is "timestamp=1000&userId=42",
            // since the keys are sorted.
            body.put("sign", RequestSigner.sign(params));
            HttpClient.getInstance().postJson(WalletHttpConstant.WALLET_INTEGRATION, body.toString(),
                    new ResponseCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            String count = null;
                            try {
                                JSONObject object = new JSONObject(response);
                                // optJSONObject gives null when data is missing or is not an
                                // object, and that leaves the count null.
                                JSONObject data = object.optJSONObject("data");
                                if (object.optInt("code") == 200 && data != null && data.has("freeCredit")) {
                                    // optString returns a number as its text, so a freeCredit of
                                    // 120 reaches the callback as "120".
                                    count = data.optString("freeCredit");
                                }
                            } catch (JSONException e) {
                                // A body that is not a JSON object leaves the count null. The
                                // callback is still called.
                                e.printStackTrace();
                            }
                            if (callback != null) {
                                callback.count(count);
                            }
                        }

                        @Override
                        public void onError(Call call, IOException e) {
                            if (callback != null) {
                                // A network failure gives the callback null, the same as a
                                // rejected or incomplete answer.
                                callback.count(null);
                            }
                        }
                    });
        } catch (JSONException | IOException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.count(null);
            }
        }
    }
}
