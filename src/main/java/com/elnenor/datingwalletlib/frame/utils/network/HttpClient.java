/*
 * Sends POST requests with one shared OkHttpClient, using 10-second connect, read and write
 * timeouts. request and postJson only build the body; enqueue runs the call on OkHttp's threads.
 * On response it reads the body, checks the status, then parses into the callback's result type.
 * Each request ends in exactly one onError or one onSuccess, both posted to the main thread
 * through mHandler.
 */
package com.elnenor.datingwalletlib.frame.utils.network;

import android.os.Handler;
import android.os.Looper;

import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The wallet's HTTP client: posts form parameters or a JSON body, parses the answer with Gson into
 * the callback's type and answers on the main thread.
 */
public class HttpClient {

    private static final String TAG = "HttpClient";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static HttpClient sInstance;
    private final OkHttpClient mClient;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();

    private HttpClient() {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized HttpClient getInstance() {
        if (sInstance == null) {
            sInstance = new HttpClient();
        }
        return sInstance;
    }

    /** Posts the parameters as a form. */
    public <T> void request(String url, Map<String, String> params, ResponseCallback<T> callback) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Entries with a null value are left out of the form instead of being sent empty.
                if (e.getValue() != null) {
                    form.add(e.getKey(), e.getValue());
                }
            }
        }
        enqueue(new Request.Builder().url(url).post(form.build()).build(), callback);
    }

    public <T> void requestWithParams(String url, Map<String, String> params, ResponseCallback<T> callback) throws IOException {
        request(url, params, callback);
    }

    /** Posts a JSON body. */
    public <T> void postJson(String url, String json, ResponseCallback<T> callback) throws IOException {
        // A null JSON string is sent as an empty body.
        enqueue(new Request.Builder().url(url).post(RequestBody.create(JSON, json == null ? "" : json)).build(), callback);
    }

    public <T> void requestWithJson(String url, String json, ResponseCallback<T> callback) throws IOException {
        postJson(url, json, callback);
    }

    private <T> void enqueue(Request request, final ResponseCallback<T> callback) {
        Logger.debug(TAG, "request: " + request.url());
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(call, e);
                        }
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                final String body;
                try {
                    // The body is read before the status check; a failed read goes through the
                    // same failure path.
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    // Calling onFailure directly reuses its hop to the main thread.
                    onFailure(call, e);
                    return;
                }
                if (!response.isSuccessful()) {
                    // Any status outside 2xx, for example 404, becomes an IOException "HTTP 404",
                    // and the body is discarded.
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                T parsed;
                try {
                    // Without a callback the body is treated as a String, so nothing is parsed.
                    Type type = callback == null ? String.class : callback.resultType();
                    // A String type passes the body through unchanged; any other type goes to
                    // Gson, which yields null for an empty body.
                    parsed = type == String.class ? (T) body : mGson.<T>fromJson(body, type);
                } catch (Exception e) {
                    // Parse errors are wrapped so callers only ever see an IOException.
                    onFailure(call, new IOException(e));
                    return;
                }
                final T result = parsed;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                });
            }
        });
    }
}
