package com.velrivex.common.mqtt;

/**
 * Counts the chat messages that came while the chat screen was in the background.
 */
public class MqttConnector {

    private static MqttConnector sInstance;
    private int unread;

    public static synchronized MqttConnector getInstance() {
        if (sInstance == null) {
            sInstance = new MqttConnector();
        }
        return sInstance;
    }

    public synchronized void notifyNewMessage() {
        unread++;
    }

    public synchronized int getUnreadCount() {
        return unread;
    }

    public synchronized void clearUnread() {
        unread = 0;
    }
}
