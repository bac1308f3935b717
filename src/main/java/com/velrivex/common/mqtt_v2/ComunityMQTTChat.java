package com.velrivex.common.mqtt_v2;

import com.taltabex.mqtt.BaseMQTTChat;

/**
 * The community's one chat connection: the group chat store and the notices read their chats
 * and logins through it.
 */
public class ComunityMQTTChat extends BaseMQTTChat {

    static ComunityMQTTChat mMQTTChat;

    public static synchronized ComunityMQTTChat getInstance() {
        if (mMQTTChat == null) {
            mMQTTChat = new ComunityMQTTChat();
        }
        return mMQTTChat;
    }
}
