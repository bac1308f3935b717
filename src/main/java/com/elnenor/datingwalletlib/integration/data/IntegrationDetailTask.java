/*
 * Requests one page of the user's points records and passes the parsed answer to a listener. Both
 * public methods build the same signed request through request and differ only in which listener
 * hears the result. Every failure path gives the listener null, so a listener must handle a null
 * bean.
 */
package com.elnenor.datingwalletlib.integration.data;

import com.elnenor.datingwalletlib.frame.utils.network.HttpClient;
import com.elnenor.datingwalletlib.frame.utils.network.RequestSigner;
import com.elnenor.datingwalletlib.frame.utils.network.ResponseCallback;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * Pages of the user's points records. type: "-1" all, "1" income, "2" spending, "3" expired.
 * A failed request answers null.
 */
public class IntegrationDetailTask {

    private static final String TAG = "IntegrationDetailTask";

    public interface OnGetDetailIntegrationListener {
        void onGetDetailSuccess(DetailIntegrationBean detailBean);
    }

    public interface OnLoadMoreDetailListener {
        void onLoadMoreSuccess(DetailIntegrationBean bean);
    }

    /**
     * Used for the first page. The result goes to onGetDetailSuccess.
     */
    public static void getDetailIntegration(String userId, int page, int pageSize, String type,
                                            final OnGetDetailIntegrationListener listener) {
        request(userId, page, pageSize, type, new Answer() {
            @Override
            public void on(DetailIntegrationBean bean) {
                if (listener != null) {
                    listener.onGetDetailSuccess(bean);
                }
            }
        });
    }

    /**
     * Used for the next pages. The result goes to onLoadMoreSuccess.
     */
    public static void loadMoreIntegration(String userId, int page, int pageSize, String type,
                                           final OnLoadMoreDetailListener listener) {
        request(userId, page, pageSize, type, new Answer() {
            @Override
            public void on(DetailIntegrationBean bean) {
                if (listener != null) {
                    listener.onLoadMoreSuccess(bean);
                }
            }
        });
    }

    private interface Answer {
        void on(DetailIntegrationBean bean);
    }

    private static void request(String userId, int page, int pageSize, String type, final Answer answer) {
        // The same timestamp goes into both the signed map and the body, so the signature matches
        // the values sent.
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("pageNum", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("type", type);
        params.put("timestamp", timestamp);
        JSONObject body = new JSONObject();
        try {
            // The body gets every signed parameter, then the sign field. RequestSigner leaves out
            // null values, so a null userId or type is not part of the signature.
            for (String key : params.keySet()) {
                body.put(key, params.get(key));
            }
            // For userId "42", page 1, pageSize 20, type "-1" and timestamp "1000", the signed
            // text is "pageNum=1&pageSize=20&timestamp=1000&type=-1&userId=42".
            body.put("sign", RequestSigner.sign(params));
            HttpClient.getInstance().postJson(WalletHttpConstant.WALLET_INTEGRATION_CLASS, body.toString(),
                    new ResponseCallback<DetailIntegrationBean>() {
                        @Override
                        public void onSuccess(DetailIntegrationBean response) {
                            answer.on(response);
                        }

                        @Override
                        public void onError(Call call, IOException e) {
                            Logger.debug(TAG, "onError: " + e);
                            // A network failure is only logged and then passed on as null.
                            answer.on(null);
                        }
                    });
        } catch (JSONException | IOException e) {
            // An exception thrown while the request is being built or sent is reported the same
            // way as a failed answer.
            e.printStackTrace();
            answer.on(null);
        }
    }
}
