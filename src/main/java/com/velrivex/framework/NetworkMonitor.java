/*
 * Tracks the active network type and passes changes on to registered listeners. On a connectivity
 * broadcast, the inner receiver asks ConnectivityManager for the current type, stores it in
 * networkType and calls each listener with it. getNetworkType returns the last stored value, which
 * stays at the int default 0 until the receiver has run once.
 */
package com.velrivex.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

/**
 * 监听手机网络
 */

public class NetworkMonitor {
    private static NetworkMonitor instance;
    private int networkType;
    private ArrayList<ConnectivityListener> listeners;

    public NetworkMonitor() {
        listeners = new ArrayList<ConnectivityListener>();
        new ConnectivityReceiver();
    }

    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                int type = getActiveNetworkType(context);
                networkType = type;
                for (int i = 0; i < listeners.size(); i++) {
                    ConnectivityListener listener = listeners.get(i);
                    if (listener != null) {
                        listener.onNetworkChanged(type);
                    }
                }
            }
        }
    }

    // 无可用网络时返回 -1
    private static int getActiveNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            return info.getType();
        }
        return -1;
    }

    /**
     * Creates the shared instance on the first call; later calls reuse it.
     */
    public static NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor();
        }
        return instance;
    }

    public interface ConnectivityListener {
        void onNetworkChanged(int type);
    }

    public int getNetworkType() {
        return networkType;
    }

    /**
     * Duplicates are rejected by equals(), so each listener is notified at most once per change.
     */
    public void addListener(ConnectivityListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConnectivityListener listener) {
        listeners.remove(listener);
    }
}
