/*
 * Fetches a user's wallet balance and passes it on only when the answer is usable. The user id,
 * the app channel held in WalletState.appName and a timestamp are signed, and the map is sent to
 * WALLET_REMAIN_MONEY. The reply is read into BalanceResultBean. Failures go only to the log.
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
 * The wallet balance of a user (WALLET_REMAIN_MONEY).
 */
public class BalanceApi {

    private static final String TAG = "BalanceApi";

    public interface BalanceCallback {
        /** The balance in yuan; called only when the wallet answers it. */
        void onBalance(double balance);
    }

    /**
     * The shape of the balance reply; it has getters only, and msg is never read in this class.
     */
    public static class BalanceResultBean {
        private int code;
        private String msg;
        private DataBean data;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private double balance;

            public double getBalance() {
                return balance;
            }
        }
    }

    public static void queryBalance(String userId, final BalanceCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // Read from the shared session at call time, so WalletState.appName has to be set before
        // this runs.
        params.put("appChannel", WalletState.appName);
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("sign", RequestSigner.sign(params));
        try {
            HttpClient.getInstance().request(WalletHttpConstant.WALLET_REMAIN_MONEY, params, new ResponseCallback<BalanceResultBean>() {
                @Override
                public void onSuccess(BalanceResultBean response) {
                    // All four checks must pass. For example, code 200 with null data, or code 500
                    // with data, leaves the callback uncalled.
                    if (response != null && response.getCode() == 200 && response.getData() != null && callback != null) {
                        callback.onBalance(response.getData().getBalance());
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    // Logged only; with no failure callback, the caller cannot learn of the
                    // failure through BalanceCallback.
                    Logger.debug(TAG, "queryBalance: " + e);
                }
            });
        } catch (IOException e) {
            // Also only printed: a request that cannot be issued gives the callback no call
            // either.
            e.printStackTrace();
        }
    }
}
