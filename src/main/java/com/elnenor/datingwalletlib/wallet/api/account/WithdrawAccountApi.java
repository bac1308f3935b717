/*
 * Looks up the withdrawal account bound for a user and an account type. The user id, withdraw type
 * and a timestamp are signed in one map, the signature is added, and the map is sent to
 * ApiConfig.WITHDRAW_ACCOUNT_URL. The callback gets the parsed reply as it is, so checking its
 * code is left to the caller; any failure yields null.
 */
package com.elnenor.datingwalletlib.wallet.api.account;

import com.elnenor.datingwalletlib.frame.utils.network.HttpClient;
import com.elnenor.datingwalletlib.frame.utils.network.RequestSigner;
import com.elnenor.datingwalletlib.frame.utils.network.ResponseCallback;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.wallet.config.ApiConfig;
import com.elnenor.datingwalletlib.wallet.javebeans.walletaccount.WalletAccountResultBean;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * The withdrawal account of a user for one account type (ApiConfig.WITHDRAW_ACCOUNT_URL).
 */
public class WithdrawAccountApi {

    private static final String TAG = "WithdrawAccountApi";

    public interface WithdrawAccountCallback {
        /** The wallet's answer (code 200 with the account, 30003 when none is bound); null on failure. */
        void onResult(WalletAccountResultBean accountResultBean);
    }

    public static void queryWithdrawAccount(String userId, String withdrawType, final WithdrawAccountCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("withdrawType", withdrawType);
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // Computed before the sign entry exists, so it covers only the three values above.
        params.put("sign", RequestSigner.sign(params));
        try {
            HttpClient.getInstance().request(ApiConfig.WITHDRAW_ACCOUNT_URL, params, new ResponseCallback<WalletAccountResultBean>() {
                @Override
                public void onSuccess(WalletAccountResultBean response) {
                    // No code check here: a 30003 reply reaches the callback just like a 200 one.
                    if (callback != null) {
                        callback.onResult(response);
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    Logger.debug(TAG, "queryWithdrawAccount: " + e);
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            });
        } catch (IOException e) {
            // A request that cannot be issued reports null, the same as onError.
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(null);
            }
        }
    }
}
