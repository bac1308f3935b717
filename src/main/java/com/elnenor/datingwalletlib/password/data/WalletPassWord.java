/*
 * Sends a new transaction password together with the SMS code that backs it, and reports the reply
 * to a listener. The user id, channel, password, code and timestamp go into one map. That map is
 * signed and then sent as the request parameters to WalletHttpConstant.WALLET_PAY_PASSWORD.
 * Success delivers the parsed reply, every failure delivers null, and a null listener is skipped.
 */
package com.elnenor.datingwalletlib.password.data;

import com.elnenor.datingwalletlib.frame.utils.network.HttpClient;
import com.elnenor.datingwalletlib.frame.utils.network.RequestSigner;
import com.elnenor.datingwalletlib.frame.utils.network.ResponseCallback;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * Sets, resets or changes the transaction password (WALLET_PAY_PASSWORD), proved by the SMS code
 * the user just confirmed.
 */
public class WalletPassWord {

    public interface OnSetWalletPassWord {
        /** The answer, or null when the request failed. */
        void OnSetPassWord(PassWordResultBean resultBean);
    }

    public static void setOrAlterPassWord(String userKey, String password, String verifyCode, String verifyKey, final OnSetWalletPassWord listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userKey);
        params.put("appChannel", verifyKey);
        params.put("password", password);
        params.put("verifyCode", verifyCode);
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // Signed before "sign" is added, so the signature covers only the five values above; a
        // parameter put after this line would not be part of it.
        params.put("sign", RequestSigner.sign(params));
        try {
            HttpClient.getInstance().request(WalletHttpConstant.WALLET_PAY_PASSWORD, params, new ResponseCallback<PassWordResultBean>() {
                @Override
                public void onSuccess(PassWordResultBean response) {
                    if (listener != null) {
                        listener.OnSetPassWord(response);
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    Logger.debug("WalletPassWord", "setOrAlterPassWord: " + e);
                    if (listener != null) {
                        listener.OnSetPassWord(null);
                    }
                }
            });
        } catch (IOException e) {
            // Issuing the call can throw too; that case reports null just like a failed response.
            e.printStackTrace();
            if (listener != null) {
                listener.OnSetPassWord(null);
            }
        }
    }
}
