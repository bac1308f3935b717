/*
 * Performs blocking HTTP calls outside Retrofit and returns the response body as a string. A
 * lazily created singleton holds one shared OkHttpClient. openUrl derives a client with 30-second
 * timeouts from it, and getRequest builds either a GET with Base64-encoded query values or a POST
 * multipart form from key and value pairs. Any failure ends in a null result rather than an
 * exception.
 */
package com.elnenor.socialitylib.http;

import android.text.TextUtils;
import android.util.Pair;

import com.elnenor.socialitylib.util.Base64;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;


import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Des : OkHttp 同步请求
 * Param : 请求url，GET方法参数做BASE64编码，POST方法参数不编码，直接使用
 */
public class OKHttpManager {

    private static OKHttpManager mManager;
    private static OkHttpClient mClient;

    /**
     * The client is static, so a second construction would reuse it; the private constructor and
     * getInstance keep construction to one.
     */
    private OKHttpManager() {
        if (mClient == null) {
            mClient = new OkHttpClient();
        }
    }

    public static OKHttpManager getInstance() {
        if (mManager == null) {
            synchronized (OKHttpManager.class) {
                if (mManager == null) {
                    mManager = new OKHttpManager();
                }
            }
        }
        return mManager;
    }

    /**
     *
     * @param url
     * @param method
     * @param params
     * @return
     */
    public String openUrl(String url, String method, ArrayList<Pair<String, String>> params) {
        // An empty or null URL returns null before any client is built.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        OkHttpClient client = null;
        // Both branches build the same client; 30 * 1000 ms gives a 30-second connect, write and
        // read timeout.
        if (url.startsWith("https")) {
            try {
                client = mClient.newBuilder()
                        .connectTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                        .writeTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                        .readTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            client = mClient.newBuilder()
                    .connectTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                    .writeTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                    .readTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                    .build();
        }
        if (client != null) {
            try {
                Request request = getRequest(url, method, params);
                // execute() blocks the calling thread, so openUrl must not run on the main thread.
                // Network errors and a missing body are caught, and the method returns null.
                String result=client.newCall(request).execute().body().string();
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     *
     * @param url
     * @param method
     * @param params
     * @return
     */
    private Request getRequest(String url, String method, ArrayList<Pair<String, String>> params) {
        Request.Builder builder = null;
        builder = new Request.Builder();
        // Null params always produce a GET, whatever the method. Then makeGetUrlWithBase64 returns
        // the URL unchanged. A method that is neither "GET" nor "POST" sets no method; OkHttp's
        // builder defaults to GET, and the params are not sent.
        if ("GET".equals(method) || params == null) {
            url = makeGetUrlWithBase64(url, params,true);
            builder.method("GET", null);
        } else if ("POST".equals(method)) {
            MultipartBody.Builder muBuilder=new MultipartBody.Builder();
            for(int i=0;i<params.size();i++){
                muBuilder.addFormDataPart(params.get(i).first,params.get(i).second);
            }
            muBuilder.setType(MultipartBody.FORM);
            builder.method("POST", muBuilder.build());
        }
        builder.url(url);
        Request request = builder.build();
        return request;
    }

    /**
     *
     * @param $url
     * @param $params
     * @return
     */
    private String makeGetUrlWithBase64(String $url, ArrayList<Pair<String, String>> $params,boolean isbase64) {
        String url = $url;
        if ($params != null) {
            if (!url.contains("?")) {
                url += "?";
            } else {
                if (!url.endsWith("&") && !url.endsWith("?")) {
                    url += "&";
                }
            }
            try {
                for (int i = 0; i < $params.size(); i++) {
                    Pair item = $params.get(i);
                    if (i != 0) {
                        url += "&";
                    }
                    if(isbase64==true){
                        // Only values are Base64-encoded; keys are added as given. An exception in
                        // the loop ends it, and the URL built so far is returned.
                        url += item.first+"="+ Base64.encode(((String)item.second).getBytes());
                    }else{
                        url += item.first+"="+ item.second;
                    }
                }
            } catch (Exception e) {
            }
        }
        return url;
    }

}
