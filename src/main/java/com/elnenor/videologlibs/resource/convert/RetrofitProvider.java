package com.elnenor.videologlibs.resource.convert;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Holds one OkHttpClient shared by every service it creates, so those services share its
 * connection pool and timeouts.
 */
public class RetrofitProvider {

    private OkHttpClient httpClient;
    private static volatile RetrofitProvider instance;
    private RetrofitProvider() {
        ArrayList<Interceptor> interceptors = new ArrayList<Interceptor>() {
        };

        // Read and write may each wait up to 60 s, and connecting gives up after 20 s.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().
                        readTimeout(60, TimeUnit.SECONDS).
                        writeTimeout(60, TimeUnit.SECONDS).
                        connectTimeout(20, TimeUnit.SECONDS);
        httpClient = builder.build();
    }
    public static RetrofitProvider getInstance() {
        if (instance == null) {
            synchronized (RetrofitProvider.class) {
                if (instance == null) {
                    instance = new RetrofitProvider();
                }
            }
        }
        return instance;
    }
    public <S> S createService(String baseUrl, Class<S> serviceClass, Converter.Factory factory) {
        return createService(httpClient, baseUrl, serviceClass, factory);
    }
    public <S> S createService(
            OkHttpClient client,
            String baseUrl,
            Class<S> serviceClass,
            Converter.Factory factory) {
        // A new Retrofit is built on every call. baseUrl must end in "/" or Retrofit throws
        // IllegalArgumentException.
        // Replies are handed on on the main thread, where the callers touch their views; Retrofit
        // does so by itself only where it detects the Android runtime by its VM name.
        Retrofit.Builder builder = new Retrofit.Builder()
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(factory);
        return builder.build().create(serviceClass);
    }
}
