package com.velrivex.common.mqtt;

/**
 * The chat screens' hold on the connection: connect when one opens, let go when it closes.
 */
public class MqttHelper {

    private static MqttHelper sInstance;
    private int holders;

    public static synchronized MqttHelper getInstance() {
        if (sInstance == null) {
            sInstance = new MqttHelper();
        }
        return sInstance;
    }

    public synchronized void connect() {
        holders++;
    }

    public synchronized void disconnect() {
        if (holders > 0) {
            holders--;
        }
    }

    public synchronized boolean isConnected() {
        return holders > 0;
    }
}
