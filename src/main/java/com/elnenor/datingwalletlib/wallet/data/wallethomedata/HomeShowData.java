/*
 * Loads the figures for one user's wallet home page and hands the reply to a listener. The app
 * name and version come in as arguments. Together with the user id and a timestamp they are
 * signed, and the map with its signature goes to WALLET_HOME_SHOW. A parsed reply is passed on
 * unchecked, and any failure, thrown or reported, passes null.
 */
package com.elnenor.datingwalletlib.wallet.data.wallethomedata;

import com.elnenor.datingwalletlib.frame.utils.network.HttpClient;
import com.elnenor.datingwalletlib.frame.utils.network.RequestSigner;
import com.elnenor.datingwalletlib.frame.utils.network.ResponseCallback;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;
import com.elnenor.datingwalletlib.wallet.javebeans.wallethome.resultBean.WalletHomeResultBean;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * Loads the wallet home page's figures of a user (WALLET_HOME_SHOW).
 */
public class HomeShowData {

    public interface OnShowHomeData {
        /** The answer, or null when the request failed. */
        void onShowData(WalletHomeResultBean bean);
    }

    public static void showData(String userId, String appName, String appVersion, final OnShowHomeData listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("appChannel", appName);
        params.put("appVersion", appVersion);
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // Signed before it is inserted, so the signature covers the four values above but not
        // itself.
        params.put("sign", RequestSigner.sign(params));
        try {
            HttpClient.getInstance().request(WalletHttpConstant.WALLET_HOME_SHOW, params, new ResponseCallback<WalletHomeResultBean>() {
                @Override
                public void onSuccess(WalletHomeResultBean response) {
                    // No code check here; the listener must inspect the reply itself.
                    if (listener != null) {
                        listener.onShowData(response);
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    Logger.debug("HomeShowData", "showData: " + e);
                    if (listener != null) {
                        listener.onShowData(null);
                    }
                }
            });
        } catch (IOException e) {
            // An exception while issuing the request is reported as null too, matching onError.
            e.printStackTrace();
            if (listener != null) {
                listener.onShowData(null);
            }
        }
    }
}
