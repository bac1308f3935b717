/*
 * Fetches one page of the user's mall spending from the wallet service and passes the parsed
 * MallExpandsBean to the caller, or null when the request fails or cannot be sent.
 */
package dating.wallet.module.network.mall;

import com.elnenor.datingwalletlib.frame.utils.network.HttpClient;
import com.elnenor.datingwalletlib.frame.utils.network.RequestSigner;
import com.elnenor.datingwalletlib.frame.utils.network.ResponseCallback;
import com.elnenor.datingwalletlib.mall.bean.MallExpandsBean;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * A page of the user's mall spending, the withdrawals (DW_BUDS_BILL_OUTPUT).
 */
public class MallExpendsApi {

    public interface MallExpendsCallback {
        /** The answer, or null when the request failed. */
        void onResult(MallExpandsBean response);
    }

    public static void getExpends(String userId, int page, final MallExpendsCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("page", String.valueOf(page));
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // Must stay after the other puts: the signature covers userId, page and timestamp as
        // already in the map, and the sign entry is added only once computed.
        params.put("sign", RequestSigner.sign(params));
        try {
            HttpClient.getInstance().request(WalletHttpConstant.DW_BUDS_BILL_OUTPUT, params, new ResponseCallback<MallExpandsBean>() {
                @Override
                public void onSuccess(MallExpandsBean response) {
                    // With a null callback the answer is discarded.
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
            // When request throws instead of calling back, the caller still receives null, the
            // same as for a failed call.
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(null);
            }
        }
    }
}
