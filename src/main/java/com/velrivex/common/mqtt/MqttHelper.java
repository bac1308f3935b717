package com.velrivex.common.mqtt;

import com.taltabex.mqtt.MQTTChatMsgDbVerS;
import com.velrivex.common.mqtt_v2.ComunityMQTTChat;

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

    /** Marks every chat of the community chat's store read. */
    public void clearUnread() {
        String dir = ComunityMQTTChat.getInstance().getDBDir();
        MQTTChatMsgDbVerS.ChatListInfo[] chats = MQTTChatMsgDbVerS.getChatListFromMultiTable(dir);
        if (chats != null) {
            for (MQTTChatMsgDbVerS.ChatListInfo chat : chats) {
                MQTTChatMsgDbVerS.updateMsgToReaded(dir, chat.userId, chat.chatType);
            }
        }
    }
}
