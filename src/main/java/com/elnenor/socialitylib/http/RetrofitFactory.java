/*
 * Builds an OkHttp client and a Retrofit instance once per process and hands out the ApiService
 * they create. Each request passes through the header interceptor first and the log interceptor
 * second. Bodies are converted with Gson, and calls can return RxJava 2 types.
 */
package com.elnenor.socialitylib.http;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the one ApiService of the social backend (ApiHelper.BASE_URL), with the token-refreshing
 * and logging interceptors.
 */
public class RetrofitFactory {
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile RetrofitFactory sInstance;
    private final ApiService mApiService;

    private RetrofitFactory(Context context) {
        // Allows 15 s to connect, and 20 s for each read and each write.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(InterceptorUtil.HeaderInterceptor(context))
                .addInterceptor(InterceptorUtil.LogInterceptor())
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiHelper.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        mApiService = retrofit.create(ApiService.class);
    }

    public static RetrofitFactory getInstance(Context context) {
        if (sInstance == null) {
            synchronized (RetrofitFactory.class) {
                if (sInstance == null) {
                    // The application context is kept rather than the caller's, so the singleton
                    // does not hold a page alive; the context of later calls is ignored.
                    sInstance = new RetrofitFactory(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public ApiService getApiService() {
        return mApiService;
    }
}
