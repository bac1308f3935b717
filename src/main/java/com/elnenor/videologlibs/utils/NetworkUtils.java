/*
 * Answers whether Wi-Fi, mobile or either network is connected by asking the ConnectivityManager
 * for the NetworkInfo of that network type. A missing NetworkInfo counts as not connected, and the
 * Wi-Fi check also returns false when the service is unavailable.
 */
package com.elnenor.videologlibs.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetworkUtils {

    /**
     * 检测指定类型网络是否连接
     *
     * @param context     上下文
     * @param networkType 网络类型
     * @return 连接状态 true-连接 false-未连接
     */
    private static boolean isNetworkConnected(Context context, int networkType) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null for a type the device does not have, which gives false.
        NetworkInfo info = connectivityManager.getNetworkInfo(networkType);
        return info != null && info.isConnected();

    }

    /**
     * 检测移动网络是否连接
     *
     * @param context 上下文
     * @return 是否连接 true-连接
     */
    public static boolean isMobileConnected(Context context) {
        return isNetworkConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * 检测wifi网络连接
     *
     * @param context 上下文
     * @return 是否连接 true-连接
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm == null){
            return false;
        }
        NetworkInfo activeNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return activeNetInfo != null && activeNetInfo.isConnected();
    }

    public static boolean isAnyNetworkConnected(Context context){
        // Wi-Fi is checked first; mobile is only queried when Wi-Fi is not connected.
        return isWifiConnected(context) || isMobileConnected(context);
    }
}
