/*
 * Builds one shared Retrofit service for CircleApi on first use and hands it out through a lazily
 * created singleton. The constructor resolves the base URL through RequestBuilder2, configures an
 * OkHttpClient with 60-second timeouts and the interceptors from HttpCache, and adds Gson
 * conversion and RxJava2 call adaptation, so CircleApi methods can return Rx types.
 */
package com.velrivex.common.network;

import android.os.Handler;
import android.os.Looper;

import com.velrivex.utils.gson.GsonUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static volatile ApiClient instance;
    private static CircleApi apiService;

    private ApiClient() {
        // Must run before RequestBuilder2.baseUrl is read below; Retrofit fixes the base URL when
        // it is built, so later changes to that field do not reach this client.
        RequestBuilder2.initBaseUrl();
        // The cache interceptor is added before the logging one, so when it answers from disk it
        // never calls proceed and nothing is logged for that call.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                .addInterceptor(HttpCache.cacheInterceptor())
                .addInterceptor(HttpCache.createLoggingInterceptor())
                .build();

        // Replies are handed on on the main thread, where the callers touch their views; Retrofit
        // does so by itself only where it detects the Android runtime by its VM name.
        Retrofit retrofit = new Retrofit.Builder()
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .baseUrl(RequestBuilder2.baseUrl)
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.getInstance().getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();

        apiService = retrofit.create(CircleApi.class);
    }

    static public ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public CircleApi getApiService() {
        return apiService;
    }
}
