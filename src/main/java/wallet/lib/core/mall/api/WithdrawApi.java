/*
 * Posts a withdrawal of mall earnings to the DW_BUDS_EARNINGS_WITHDRAW endpoint through the shared
 * HttpClient and hands the answer to a Callback. withdraw builds a map of userId, amount and a
 * millisecond timestamp, signs that map, and sends it. Each way out reaches the callback once with
 * either the parsed MallWithdrawBean or null, and a null callback is accepted on every path.
 */
package wallet.lib.core.mall.api;

import com.elnenor.datingwalletlib.frame.utils.network.HttpClient;
import com.elnenor.datingwalletlib.frame.utils.network.RequestSigner;
import com.elnenor.datingwalletlib.frame.utils.network.ResponseCallback;
import com.elnenor.datingwalletlib.mall.bean.MallWithdrawBean;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * Withdraws the mall earnings of a user (DW_BUDS_EARNINGS_WITHDRAW).
 */
public class WithdrawApi {

    /**
     * One method, so callers see success and failure through a single entry point, with null
     * marking failure.
     */
    public interface Callback {
        /** The answer, or null when the request failed. */
        void onResult(MallWithdrawBean response);
    }

    /**
     * The amount is passed as a string and put into the map unchanged; this method does no parsing
     * or range check of it.
     */
    public static void withdraw(String userId, String amount, final Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("amount", amount);
        // The timestamp is in milliseconds, so each call produces a different map and therefore a
        // different signature.
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // The signature is computed from the map as it stands at this point, holding userId,
        // amount and timestamp but not sign itself; any parameter put in after this line would not
        // be covered by it.
        params.put("sign", RequestSigner.sign(params));
        try {
            // request can throw IOException at once, before any callback, which the catch below
            // handles.
            HttpClient.getInstance().request(WalletHttpConstant.DW_BUDS_EARNINGS_WITHDRAW, params, new ResponseCallback<MallWithdrawBean>() {
                @Override
                public void onSuccess(MallWithdrawBean response) {
                    if (callback != null) {
                        callback.onResult(response);
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            });
        } catch (IOException e) {
            // When the request cannot even be started, the caller still hears back once with null,
            // so it is not left waiting.
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(null);
            }
        }
    }
}
