/*
 * Maps the device's active network, as reported by ConnectivityManager, to one of four int codes,
 * read afresh on each call.
 */
package com.elnenor.communityplayer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is on.
 */
public final class NetUtils {

    public static final int NET_NONE = 0;
    public static final int NET_OTHER = 1;
    public static final int NET_MOBILE = 2;
    public static final int NET_WIFI = 3;

    private NetUtils() {
    }

    /** NET_NONE, NET_MOBILE, NET_WIFI or NET_OTHER. */
    @SuppressWarnings("deprecation")
    public static int getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network gives null info; that, or a network not yet
        // connected, returns NET_NONE. Connected types other than Wi-Fi and mobile, such as
        // Ethernet, fall to NET_OTHER.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NET_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NET_MOBILE;
            default:
                return NET_OTHER;
        }
    }
}
