/*
 * Keeps one static OkHttpClient for the payment requests and builds it lazily. The client has
 * one-second read and write timeouts and an interceptor that writes each logged line to the
 * Android log under the tag okhttp. getHttpClient is the static entry point and builds the client
 * on first use. getInstance builds it too, through the private constructor, so both paths share
 * the same client once it exists.
 */
package com.elnenor.beautypaylibrary.http;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * ok 网络框架 配置
 */

public class BeautyPayHttpClient {
    private static OkHttpClient sOkHttpClient;
    private static BeautyPayHttpClient sInstance;

    /**
     * Builds the shared client only if getHttpClient has not already built it.
     */
    private BeautyPayHttpClient() {
        if (sOkHttpClient == null) {
            initHttpClient();
        }
    }

    private static void initHttpClient() {
        // Read and write timeouts are 1000 ms each, and the connect timeout keeps OkHttp's
        // default.
        sOkHttpClient = new OkHttpClient.Builder()
                .readTimeout(1000, TimeUnit.MILLISECONDS)
                .writeTimeout(1000, TimeUnit.MILLISECONDS)
                .addInterceptor(new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        // 利用Android studio的logcat工具查看相关信息
                        Log.i("okhttp","log: " + message);
                    }
                }))
                .build();
    }

    /**
     * The instance holds no fields of its own; creating it makes sure the static client exists.
     */
    public static BeautyPayHttpClient getInstance() {
        if (sInstance == null) {
            synchronized (BeautyPayHttpClient.class) {
                if (sInstance == null) {
                    sInstance = new BeautyPayHttpClient();
                }
            }
        }
        return sInstance;
    }

    public static OkHttpClient getHttpClient() {
        if (sOkHttpClient==null){
            synchronized (BeautyPayHttpClient.class){
                // The null check is repeated inside the class lock, so two threads that arrive
                // together build only one client.
                if (sOkHttpClient==null){
                    initHttpClient();
                }
            }
        }
        return sOkHttpClient;
    }
}
