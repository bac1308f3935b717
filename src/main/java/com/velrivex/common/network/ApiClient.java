package com.velrivex.common.network;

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
        // init must run before baseUrl is read below.
        RequestBuilder2.initBaseUrl();
        // The cache interceptor is added before the logging one. A response served from cache
        // returns before logging runs, so it is never logged.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                .addInterceptor(HttpCache.cacheInterceptor())
                .addInterceptor(HttpCache.createLoggingInterceptor())
                .build();

        Retrofit retrofit = new Retrofit.Builder()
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
