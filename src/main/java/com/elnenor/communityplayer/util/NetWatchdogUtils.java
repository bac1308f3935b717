/*
 * Registers a receiver for connectivity broadcasts on the application context. On each broadcast
 * it reads the current type through NetUtils and compares it with the last type seen. Only three
 * changes reach the NetChangeListener: loss of network, Wi-Fi to mobile, and mobile to Wi-Fi.
 * startWatch and stopWatch do nothing when already in that state.
 */
package com.elnenor.communityplayer.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Watches the network and tells when it changes between Wi-Fi and mobile data, or goes away.
 */
public class NetWatchdogUtils {

    public interface NetChangeListener {
        void onWifiTo4G();

        void on4GToWifi();

        void onNetUnConnected();
    }

    private final Context context;
    private NetChangeListener listener;
    /**
     * -1 matches no NetUtils code; startWatch replaces it with the real type before the receiver
     * is registered.
     */
    private int lastType = -1;
    private boolean watching;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            int type = NetUtils.getNetType(context);
            int previous = lastType;
            lastType = type;
            // lastType is updated before this check, so broadcasts that arrive with no listener
            // still keep the baseline current; a broadcast repeating the last type is dropped.
            if (listener == null || previous == type) {
                return;
            }
            if (type == NetUtils.NET_NONE) {
                listener.onNetUnConnected();
            } else if (type == NetUtils.NET_MOBILE && previous == NetUtils.NET_WIFI) {
                listener.onWifiTo4G();
            } else if (type == NetUtils.NET_WIFI && previous == NetUtils.NET_MOBILE) {
                listener.on4GToWifi();
            }
        }
    };

    public NetWatchdogUtils(Context context) {
        // Application context, so the registered receiver does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public void setNetChangeListener(NetChangeListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("deprecation")
    public void startWatch() {
        if (watching) {
            return;
        }
        // The baseline is read before registering, so an immediate broadcast that reports the
        // current network finds previous == type and is ignored.
        lastType = NetUtils.getNetType(context);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        watching = true;
    }

    public void stopWatch() {
        // Prevents unregistering twice, which Context.unregisterReceiver rejects with
        // IllegalArgumentException.
        if (!watching) {
            return;
        }
        context.unregisterReceiver(receiver);
        watching = false;
    }
}
