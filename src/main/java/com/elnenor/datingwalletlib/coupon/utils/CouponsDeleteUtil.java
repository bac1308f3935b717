/*
 * Sends coupon delete requests through the shared HttpClient and reports progress through a
 * three-step callback. deleteCoupons first calls onPrepare on the caller's thread with the type's
 * name, so type must not be null. The answer then arrives as onResult followed by onComplete, on
 * the main thread when the request was sent. If sending throws, the same pair runs at once on the
 * caller's thread. The type only names the call in onPrepare and never changes the request.
 */
package com.elnenor.datingwalletlib.coupon.utils;

import com.elnenor.datingwalletlib.coupon.javabean.response.JBCouponsDelete;
import com.elnenor.datingwalletlib.frame.utils.network.HttpClient;
import com.elnenor.datingwalletlib.frame.utils.network.ResponseCallback;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;

import java.io.IOException;

import okhttp3.Call;

/**
 * Deletes coupons from the wallet: posts the signed JSON of the coupon ids and answers with the
 * server's result (null and the failure text when the request fails).
 */
public class CouponsDeleteUtil {

    public enum CouponType {
        unused, used, expired
    }

    public interface CouponsDeleteCallback {
        void onPrepare(JBCouponsDelete couponsDelete, String message);

        void onResult(JBCouponsDelete couponsDelete, String message);

        /** After onResult, whatever the answer. */
        void onComplete(JBCouponsDelete couponsDelete, String message);
    }

    private static CouponsDeleteUtil sInstance;

    public static synchronized CouponsDeleteUtil getInstance() {
        if (sInstance == null) {
            sInstance = new CouponsDeleteUtil();
        }
        return sInstance;
    }

    public void deleteCoupons(CouponType type, String json, final CouponsDeleteCallback callback) {
        if (callback != null) {
            callback.onPrepare(null, type.name());
        }
        try {
            HttpClient.getInstance().postJson(WalletHttpConstant.WALLET_COUPON_LIST_DELETE, json,
                    new ResponseCallback<JBCouponsDelete>() {
                        @Override
                        public void onSuccess(JBCouponsDelete response) {
                            if (callback != null) {
                                // The message is "ok" only when the parsed answer exists and its
                                // flag is true; a null answer from an empty body also gets
                                // "failed".
                                callback.onResult(response, response != null && response.isSuccess() ? "ok" : "failed");
                                callback.onComplete(response, "done");
                            }
                        }

                        @Override
                        public void onError(Call call, IOException e) {
                            if (callback != null) {
                                // The text here is whatever HttpClient failed with, such as a
                                // network error, "HTTP 500" for a bad status, or a wrapped parse
                                // error.
                                callback.onResult(null, e.getMessage());
                                callback.onComplete(null, e.getMessage());
                            }
                        }
                    });
        } catch (IOException e) {
            // onPrepare has already fired by this point, so the callback still sees the full
            // prepare, result, complete order.
            if (callback != null) {
                callback.onResult(null, e.getMessage());
                callback.onComplete(null, e.getMessage());
            }
        }
    }

    public void requestDelete(CouponType type, String json, CouponsDeleteCallback callback) {
        deleteCoupons(type, json, callback);
    }
}
