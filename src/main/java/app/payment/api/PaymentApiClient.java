/*
 * Wraps the payment endpoints as blocking calls meant for a worker thread. Every call follows the
 * same path: it checks connectivity, builds a JSON body from the arguments plus fixed fields, and
 * hands it to ApiClient.fetch. That call uses a signed OkHttp client and parses the reply into the
 * given ApiResponse subclass. The client, the config and the application context are created once
 * in a process-wide singleton. Each call returns null both when offline and when anything throws,
 * so callers cannot tell those cases apart from the return value alone.
 */
package app.payment.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.net.api2.ApiClient;
import app.payment.PaymentApiConfig;
import app.payment.api.model.GoodsListResult;
import app.payment.api.model.OrderResult;
import app.payment.api.model.PaidTemplateResult;
import app.payment.api.model.StateResponse;
import app.payment.api.model.UpdateOrderResult;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 素材商店的网络请求接口
 *
 * 使用建议：
 * - 请不要在UI线程调用任务方法
 */
public final class PaymentApiClient {

    /**
     * Keeps only the application context, so the singleton does not hold on to an activity.
     */
    @NonNull
    private Context appContext;

    private PaymentApiConfig apiConfig;

    private OkHttpClient httpClient;

    private PaymentApiClient(@NonNull Context context){
        appContext = context.getApplicationContext();

        apiConfig = PaymentApiConfig.getInstance(context);

        // The client is built from the config, so each request carries its app names and versions
        // for signing.
        httpClient = ApiClient.createSignedClient(apiConfig);
    }

    private static volatile PaymentApiClient instance;

    /**
     * The first context passed in fixes the config and HTTP client for the process.
     */
    public static PaymentApiClient getInstance(@NonNull Context context){
        if (instance == null){
            synchronized (PaymentApiClient.class){
                if (instance == null){
                    instance = new PaymentApiClient(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only when an active network exists and reports itself available. It does not
     * test whether the server can be reached.
     */
    public static boolean isNetworkAvailable(Context context){
        ConnectivityManager cm = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm == null)
        {
            return false;
        }
        else
        {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if(info != null && info.isAvailable())
            {
                return true;
            }
        }

        return false;
    }

    @Nullable
    @WorkerThread
    public OrderResult createOrder(
            @NonNull String userId
            , @NonNull String accessToken
            , int payWay
            , @NonNull String goodsId
            , @Nullable String articleId
    )
    {
        // When offline, it returns null without building a body or sending anything.
        if (!isNetworkAvailable(appContext)) return null;

        OrderResult response = null;

        try {
            JSONObject postBody = new JSONObject();
            postBody.put("user_id", userId);
            postBody.put("access_token", accessToken);
            // The number is sent as text, so 3 becomes "3".
            postBody.put("pay_way", String.valueOf(payWay));
            postBody.put("goods_id", goodsId);
            // The article_id key is left out entirely when no article is given.
            if (articleId != null) postBody.put("article_id", articleId);

            response = ApiClient.fetch(httpClient
                    , apiConfig.createOrderUrl()
                    , postBody
                    , OrderResult.class
            );

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return response;
    }

    @Nullable
    @WorkerThread
    public GoodsListResult importOrder(
            @NonNull String userId
            , @NonNull String accessToken
            , @NonNull GoodsListResult.OrderItem importOrder
    )
    {
        if (!isNetworkAvailable(appContext)) return null;

        GoodsListResult response = null;

        try {
            JSONObject postBody = new JSONObject();
            postBody.put("user_id", userId);
            postBody.put("access_token", accessToken);
            // Import always sends the fixed pay_way value "11", whatever the item's origin.
            postBody.put("pay_way", "11");

            JSONArray orderList = new JSONArray();
            orderList.put(importOrder.toJson());
            // The single item is wrapped in a one-element array and sent as a JSON string, not as
            // a nested array.
            postBody.put("order_list", orderList.toString());

            response = ApiClient.fetch(httpClient
                    , apiConfig.importOrderUrl()
                    , postBody
                    , GoodsListResult.class
            );

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return response;
    }

    @Nullable
    @WorkerThread
    public StateResponse getPaidGoods(
            @NonNull String userId
            , @NonNull String accessToken
    )
    {
        if (!isNetworkAvailable(appContext)) return null;

        StateResponse response = null;

        try {
            JSONObject postBody = new JSONObject();
            postBody.put("user_id", userId);
            postBody.put("access_token", accessToken);
            // The fixed flags get_all="1" and goods_type="2" are always sent.
            postBody.put("get_all", "1");
            postBody.put("goods_type", "2");

            response = ApiClient.fetch(httpClient
                    , apiConfig.getUserPaidGoodsUrl()
                    , postBody
                    , StateResponse.class
            );

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return response;
    }

    @Nullable
    @WorkerThread
    public PaidTemplateResult getPaidTemplateList(
            @NonNull String userId
    )
    {
        // Unlike the other calls, this one sends no access token, only the user id and fixed
        // filter values.
        if (!isNetworkAvailable(appContext)) return null;

        PaidTemplateResult response = null;

        try {
            JSONObject postBody = new JSONObject();
            postBody.put("user_id", userId);
            postBody.put("is_beta", "2");
            // The page types go as one comma-separated string.
            postBody.put("page_type", "1,2,3,4,5,6");

            response = ApiClient.fetch(httpClient
                    , apiConfig.getPaidTemplateListUrl()
                    , postBody
                    , PaidTemplateResult.class
            );

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return response;
    }

    @Nullable
    @WorkerThread
    public UpdateOrderResult updateOrderPayConfirmStatus(
            @NonNull String userId
            , @NonNull String accessToken
            , @NonNull String orderCode
    )
    {
        // The server's answer is read from UpdateOrderResult.updateResult. A null return means
        // offline or failure, not a false result.
        if (!isNetworkAvailable(appContext)) return null;

        UpdateOrderResult response = null;

        try {
            JSONObject postBody = new JSONObject();
            postBody.put("user_id", userId);
            postBody.put("access_token", accessToken);
            postBody.put("order_code", orderCode);

            response = ApiClient.fetch(httpClient
                    , apiConfig.updateOrderPayConfirmStatusUrl()
                    , postBody
                    , UpdateOrderResult.class
            );

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return response;
    }

}
