package com.elnenor.socialitylib.notification;

import com.elnenor.socialitylib.mqttchat.SocialityMQTTChat;
import com.taltabex.mqtt.MQTTChatMsgDbVerS;

/**
 * Counts the unread chat messages of all conversations and tells the host app the total.
 */
public class UnreadUtils {

    private static UnreadUtils sInstance;
    private int mImUnread;

    public static synchronized UnreadUtils getInstance() {
        if (sInstance == null) {
            sInstance = new UnreadUtils();
        }
        return sInstance;
    }

    /** Sums the unread counts of the chat list and hands the total to the host. */
    public void updateImUnread() {
        int count = 0;
        MQTTChatMsgDbVerS.ChatListInfo[] infos = SocialityMQTTChat.getInstance().getChatList();
        if (infos != null) {
            for (MQTTChatMsgDbVerS.ChatListInfo info : infos) {
                if (info != null) {
                    count += info.unreadMsgCount;
                }
            }
        }
        mImUnread = count;
        com.elnenor.socialitylib.socialcenter.SocialHandler.getInstance().notifyMessageCount(count);
    }

    public int getImUnread() {
        return mImUnread;
    }
}
