/*
 * On a pool thread, fetches a remote close switch and sets the static appClosed flag, then sends a
 * launch log request. Both requests share one HttpClient, which is closed at the end.
 */
package com.velrivex.common.startup;

import android.content.Context;
import android.util.Log;

import cn.garmevio.tianutils.HttpClient;

import com.velrivex.common.network.RequestBuilder2;
import com.bridarel.utils.thread.ThreadPool;

import org.json.JSONObject;

/**
 * 启动时检测App生命状态
 */
public class StartupChecker {

    /**
     * This code only sets it to true: e.g. {"close":"1"} sets it, while "0" or a missing key
     * leaves it unchanged.
     */
    public static boolean appClosed = false;

    public static void checkAppStatus(final Context context) {
        ThreadPool.executor.submit(() -> {
            HttpClient httpClient = null;
            try {
                httpClient = new HttpClient();
                HttpClient.ImageBytes httpRes = httpClient.get("https://cdn.example/app/close.json");
                if (httpRes != null && httpRes.statusCode == 200){
                    if (httpRes.body!=null){
                        JSONObject closeJson = new JSONObject(new String(httpRes.body));
                        if (closeJson.has("close")){
                            String close = closeJson.getString("close");
                            Log.d("devlog","app下线开关获取: "+close);

                            if ("1".equals(close)){
                                appClosed = true;
                            }
                        }
                    }
                }

                // The launch log is sent whether or not the close check succeeded, but an
                // exception earlier in the block skips it.
                String activeUrl = "https://api.example/index.php?r=lts/ClientLogStores/UserLuanchLog&req="+ RequestBuilder2.buildRequestParams(context,new JSONObject());
                httpRes = httpClient.get(activeUrl);
                if (httpRes != null && httpRes.statusCode == 200){
                    if (httpRes.body!=null){
                        Log.d("devlog","活跃统计: "+new String(httpRes.body));
                    }
                }

            }catch (Throwable throwable){
                throwable.printStackTrace();
            }finally {
                if (httpClient!=null){
                    httpClient.close();
                }
            }

        });
    }
}
