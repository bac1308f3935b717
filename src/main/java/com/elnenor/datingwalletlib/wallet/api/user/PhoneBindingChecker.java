/*
 * Asks whether a user has bound a phone. On a usable answer it records the result in
 * WalletState.bindPhone before telling the callback. The request signs the user id, the app
 * channel from WalletState.appName and a timestamp, then sends the map to WALLET_IS_BIND_PHONE. A
 * reply that is null, not code 200 or without data changes nothing and produces no callback, and
 * so does any failure.
 */
package com.elnenor.datingwalletlib.wallet.api.user;

import com.elnenor.datingwalletlib.frame.utils.network.HttpClient;
import com.elnenor.datingwalletlib.frame.utils.network.RequestSigner;
import com.elnenor.datingwalletlib.frame.utils.network.ResponseCallback;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.wallet.config.WalletState;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * Asks the wallet whether the user has bound a phone (WALLET_IS_BIND_PHONE), and which.
 */
public class PhoneBindingChecker {

    private static final String TAG = "PhoneBindingChecker";

    public interface BindPhoneCallback {
        /**
         * phoneNum is passed on as the reply gave it, with no null check.
         */
        void onResult(boolean isBindPhone, String phoneNum);
    }

    public static class BindPhoneResultBean {
        private int code;
        private DataBean data;

        public int getCode() {
            return code;
        }

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private boolean bindPhone;
            private String phone;

            public boolean isBindPhone() {
                return bindPhone;
            }

            public String getPhone() {
                return phone;
            }
        }
    }

    /** Answers only when the wallet does (code 200); the bound state is also kept in WalletState. */
    public static void checkBindPhone(String userId, final BindPhoneCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("appChannel", WalletState.appName);
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("sign", RequestSigner.sign(params));
        try {
            HttpClient.getInstance().request(WalletHttpConstant.WALLET_IS_BIND_PHONE, params, new ResponseCallback<BindPhoneResultBean>() {
                @Override
                public void onSuccess(BindPhoneResultBean response) {
                    // One guard covers all three unusable cases, so WalletState keeps its old
                    // value for them.
                    if (response == null || response.getCode() != 200 || response.getData() == null) {
                        return;
                    }
                    // Written before the callback, so code run from the callback already sees the
                    // new state.
                    WalletState.bindPhone = response.getData().isBindPhone();
                    if (callback != null) {
                        callback.onResult(response.getData().isBindPhone(), response.getData().getPhone());
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    // Only logged: no callback, and WalletState.bindPhone stays as it was.
                    Logger.debug(TAG, "checkBindPhone: " + e);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A second name for checkBindPhone with identical behaviour.
     */
    public static void check(String userId, BindPhoneCallback callback) {
        checkBindPhone(userId, callback);
    }
}
