/*
 * Sends showcase requests through one shared OkHttp client. postAsyncJson and getAsync build a
 * request and pass it to deliver, which queues it and returns at once. Results reach the main
 * thread in one of two ways. onSuccess gets the callback's type parsed from the body by Gson.
 * onError gets an IOException for a network failure, a non-2xx status or JSON that cannot be
 * parsed. When StubHost.baseUrl returns a base, every request goes to that host under "/mall".
 */
package com.elnenor.beautymall.goods.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.garmevio.system.StubHost;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 橱窗商品的网络请求：POST 一个 JSON 体或带参数 GET，答复用 Gson 解析成回调的类型，在主线程回调
 */
public class OkHttpManager {

    /**
     * Media type of every POST body built here.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpManager sInstance;
    private final OkHttpClient mClient;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();

    private OkHttpManager() {
        // Connect, read and write each time out after 10 seconds, and a timeout is reported
        // through onError.
        mClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Created lazily under the class lock, so all callers share one client, handler and Gson.
     */
    public static synchronized OkHttpManager getInstance() {
        if (sInstance == null) {
            sInstance = new OkHttpManager();
        }
        return sInstance;
    }

    public <T> void postAsyncJson(String url, String json, OkHttpUICallback.ResultCallback<T> callback) throws IOException {
        // A null json is sent as an empty body.
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json == null ? "" : json)).build();
        deliver(request, callback);
    }

    public <T> void getAsync(String url, Map<String, String> params, OkHttpUICallback.ResultCallback<T> callback) throws IOException {
        HttpUrl parsed = HttpUrl.parse(url);
        // A url that cannot be parsed fails at once with an IOException thrown to the caller,
        // before anything is queued.
        if (parsed == null) {
            throw new IOException("bad url: " + url);
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Each pair is appended as an encoded query parameter; for example, page=2 adds
                // ?page=2 after any existing query.
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        deliver(new Request.Builder().url(builder.build()).get().build(), callback);
    }

    private <T> void deliver(Request request, final OkHttpUICallback.ResultCallback<T> callback) {
        // The "stub.server" setting points the showcase host at the stand-in server, as RetrofitManager does.
        String stub = StubHost.baseUrl("/mall/", null);
        if (stub != null) {
            HttpUrl base = HttpUrl.parse(stub);
            // Only the scheme, host and port come from the base; the path gains a "/mall" prefix,
            // so a request path "/a/b" becomes "/mall/a/b", and the query is kept.
            request = request.newBuilder().url(request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port())
                    .encodedPath("/mall" + request.url().encodedPath()).build()).build();
        }
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // OkHttp calls back on its own thread, so the error is moved to the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                String body = response.body() != null ? response.body().string() : "";
                // A non-2xx status is reported as an error carrying the status code, through the
                // same main-thread path.
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                final T result;
                try {
                    // mType tells Gson which type to build, because T itself is erased at runtime.
                    result = mGson.fromJson(body, callback.mType);
                } catch (Exception e) {
                    // A parse failure is wrapped so that callers see every failure as an
                    // IOException in onError.
                    onFailure(call, new IOException(e));
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            }
        });
    }
}
