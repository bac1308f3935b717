/*
 * Asks the server for an app's points rules and returns the data field of the answer as text. The
 * request is signed over appName and timestamp. The raw body is parsed here, because the callback
 * type is String. Every failure path ends with the callback getting null, and a null callback is
 * ignored.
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
 * The points rules text of an app; null when the request fails or the answer is not code 200.
 */
public class IntegrationRuleTask {

    public interface IntegrationRule {
        void rule(String rule);
    }

    public static void getRule(String appName, final IntegrationRule callback) {
        // The same timestamp is signed and sent, so the signature matches the body.
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<>();
        params.put("appName", appName);
        params.put("timestamp", timestamp);
        JSONObject body = new JSONObject();
        try {
            body.put("appName", appName);
            body.put("timestamp", timestamp);
            // For appName "a" and timestamp "1000", the signed text is "appName=a&timestamp=1000".
            body.put("sign", RequestSigner.sign(params));
            HttpClient.getInstance().postJson(WalletHttpConstant.WALLET_INTEGRATION_RULE, body.toString(),
                    new ResponseCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            String rule = null;
                            try {
                                JSONObject object = new JSONObject(response);
                                // isNull is true both for a missing data key and for a JSON null.
                                // Either way, and for any code other than 200, the rule stays
                                // null.
                                if (object.optInt("code") == 200 && !object.isNull("data")) {
                                    rule = object.optString("data");
                                }
                            } catch (JSONException e) {
                                // A body that is not a JSON object also leaves the rule null. The
                                // callback is still called.
                                e.printStackTrace();
                            }
                            if (callback != null) {
                                callback.rule(rule);
                            }
                        }

                        @Override
                        public void onError(Call call, IOException e) {
                            if (callback != null) {
                                // A network failure gives the callback null, the same as a
                                // rejected answer.
                                callback.rule(null);
                            }
                        }
                    });
        } catch (JSONException | IOException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.rule(null);
            }
        }
    }
}
