/*
 * Sends POST forms to the sign-in service on one shared OkHttp client. requestParam builds the
 * form and enqueues the call, which OkHttp runs off the calling thread. Both callbacks pass their
 * text to deliver, which posts the listener call onto the main thread. A 2xx reply passes its body
 * through as it is; any other code, or a transport error, becomes an AuthResultHelper failure
 * result.
 */
package com.valnoto.cloud.login.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valnoto.cloud.login.sdk.common.ResultListener;
import com.valnoto.cloud.login.sdk.config.NetworkConfig;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts a form to the sign-in service; the listener (if any) gets the answer's text on the main
 * thread, or a failure result.
 */
public class ReqQueue {
    private static OkHttpClient client;
    private static final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Built on first use under the class lock. The NetworkConfig timeouts are read only then, so
     * changing them later does not affect requests.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(NetworkConfig.connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(NetworkConfig.readTimeout, TimeUnit.SECONDS)
                    .writeTimeout(NetworkConfig.writeTimeout, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public static void requestParam(Context context, String url, Map<String, String> params, final ResultListener listener) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // A null value is sent as an empty field rather than handed to the form builder as
            // null.
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        client().newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(listener, AuthResultHelper.failure(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() != null ? response.body().string() : "";
                // For example, a 404 reply gives a failure result carrying "HTTP 404"; the body is
                // read but dropped.
                deliver(listener, response.isSuccessful() ? body : AuthResultHelper.failure("HTTP " + response.code()));
            }
        });
    }

    private static void deliver(final ResultListener listener, final String result) {
        if (listener == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }
}
