/*
 * Reports whether the device has an active network that is connected, read through the application
 * context's ConnectivityManager.
 */
package com.elnenor.beautymall.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device.
 */
public final class NetWorkUtils {

    /**
     * The private constructor keeps this static-only class from being instantiated.
     */
    private NetWorkUtils() {
    }

    /** Whether a network is connected. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is still connecting, yields false.
        return info != null && info.isConnected();
    }
}
