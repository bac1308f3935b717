/*
 * Posts JSON requests to the pay service and hands the parsed answers back on the main thread.
 * Each public call builds its parameters and passes them, with a Reader, to post. post sends the
 * request through one lazily built OkHttp client, turns the reply into a Result, and reads data
 * only when the code is 0. deliver then posts the Result to the main looper. queryMemberInfo also
 * records a confirmed membership in MemberManager before passing the result on.
 */
package cn.garmevio.member;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import cn.garmevio.setting.SettingManager;
import cn.garmevio.system.StubHost;
import cn.garmevio.store.net.model.StoreResponse;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The pay service's calls: make an order for goods, check whether an order was paid, and the
 * membership kept by the service. Answers come on the main thread: code 0 with data, or the
 * service's (or -1 for a network) failure code.
 */
public class PayApi {
    public static final String BASE_URL = "https://pay.example/api";
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient client;
    private static final Handler main = new Handler(Looper.getMainLooper());

    /**
     * code starts at -1, so a reply that is never read still counts as a failure. data stays null
     * unless the service answered code 0 with a data object.
     */
    public static class Response<T> {
        public int code = -1;
        public String msg;
        public T data;
    }

    public static class Result<T> extends Response<T> {
    }

    /** Overrides one of the two forms; both get the same answer. */
    public interface Callback<T> {
        /**
         * Both forms are empty by default. deliver always calls the Result form, whose default
         * forwards here, so overriding either form receives every answer.
         */
        default void onResult(Response<T> response) {
        }

        default void onResult(Result<T> result) {
            // The cast selects the Response overload; without it the call would resolve to this
            // same method and recurse.
            onResult((Response<T>) result);
        }
    }

    interface Reader<T> {
        T read(JSONObject data);
    }

    /** The service's base URL; the stand-in server's when one runs. */
    public static String baseUrl() {
        return StubHost.baseUrl("/pay", BASE_URL);
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            // Connect and read each time out after 30 seconds, and a timeout reaches onFailure as
            // code -1.
            client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
        }
        return client;
    }

    /** Orders the goods (a VIP plan or, with materialId, one material) to be paid by payWay. */
    public static void buyGoods(Context context, String goodsId, int payWay, String materialId, Callback<StoreResponse> callback) {
        SettingManager sm = SettingManager.getInstance(context);
        JSONObject p = new JSONObject();
        p.put("userId", sm.getUserId(true));
        p.put("accessToken", sm.getAccessToken(true));
        p.put("goodsId", goodsId);
        p.put("payWay", payWay);
        p.put("materialId", materialId);
        // The order's code and orderId are read from the data object; a missing code reads as 0.
        post("/order", p, callback, new Reader<StoreResponse>() {
            @Override
            public StoreResponse read(JSONObject data) {
                StoreResponse r = new StoreResponse();
                r.code = data.getIntValue("code");
                r.orderId = data.getString("orderId");
                return r;
            }
        });
    }

    /** Whether the order was paid. */
    public static void verifyOrder(Context context, String orderId, Callback<Boolean> callback) {
        SettingManager sm = SettingManager.getInstance(context);
        JSONObject p = new JSONObject();
        p.put("userId", sm.getUserId(true));
        p.put("accessToken", sm.getAccessToken(true));
        p.put("orderId", orderId);
        post("/verify", p, callback, BOOLEAN);
    }

    /** Asks the service to bring the user's membership up to date. */
    public static void refreshMemberInfo(Context context, String userId, String accessToken, Callback<Boolean> callback) {
        JSONObject p = new JSONObject();
        p.put("userId", userId);
        p.put("accessToken", accessToken);
        post("/member/refresh", p, callback, BOOLEAN);
    }

    /** Whether the user is a member; a member's plan is kept (MemberManager). */
    public static void queryMemberInfo(final Context context, String userId, String accessToken, final Callback<Boolean> callback) {
        JSONObject p = new JSONObject();
        p.put("userId", userId);
        p.put("accessToken", accessToken);
        post("/member/query", p, new Callback<Boolean>() {
            @Override
            public void onResult(Result<Boolean> result) {
                // Only a code-0 answer whose value is true changes the device state; a false
                // answer or a failure leaves MemberManager as it was.
                if (result.code == 0 && Boolean.TRUE.equals(result.data)) {
                    // This keeps the goodsId last stored but writes an expire time of 0. As a
                    // result, isVip stays true until the membership is cleared or activated again,
                    // and any stored end time is lost.
                    MemberManager.getInstance(context).activate(true, MemberManager.getInstance(context).getGoodsId());
                }
                if (callback != null) {
                    // The outer callback gets the same Result, already on the main thread because
                    // deliver ran this one there.
                    callback.onResult(result);
                }
            }
        }, BOOLEAN);
    }

    private static final Reader<Boolean> BOOLEAN = new Reader<Boolean>() {
        @Override
        public Boolean read(JSONObject data) {
            return data.getBooleanValue("value");
        }
    };

    private static <T> void post(String path, JSONObject param, final Callback<T> callback, final Reader<T> reader) {
        // The path is appended to baseUrl(), and the body is the parameter object serialized as
        // UTF-8 JSON.
        Request request = new Request.Builder().url(baseUrl() + path).post(RequestBody.create(JSON_TYPE, param.toJSONString())).build();
        client().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Result<T> r = new Result<>();
                r.code = -1;
                r.msg = e.getMessage();
                deliver(callback, r);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                Result<T> r = new Result<>();
                try {
                    // Anything thrown from here on, such as an unreadable body, non-JSON text or a
                    // Reader error, is caught below and becomes code -1 with the exception's
                    // message.
                    JSONObject json = JSON.parseObject(response.body().string());
                    r.code = json.getIntValue("code");
                    r.msg = json.getString("msg");
                    JSONObject data = json.getJSONObject("data");
                    // A nonzero code keeps the service's own code and msg but leaves data null.
                    // Code 0 with no data object also gives null data, which queryMemberInfo
                    // treats as not a member.
                    if (r.code == 0 && data != null) {
                        r.data = reader.read(data);
                    }
                } catch (Exception e) {
                    r.code = -1;
                    r.msg = e.getMessage();
                }
                deliver(callback, r);
            }
        });
    }

    private static <T> void deliver(final Callback<T> callback, final Result<T> result) {
        if (callback == null) {
            return;
        }
        // OkHttp calls back on its own thread, so the result is posted to the main looper; a null
        // callback is skipped before anything is queued.
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
