/*
 * Lazily creates the single shared BaseMQTTChatVerS client that MessageManager sends and downloads
 * through.
 */
package com.elnenor.socialitylib.mqttchat;

import com.taltabex.mqtt.BaseMQTTChatVerS;

public class SocialityMQTTChat extends BaseMQTTChatVerS {

    static SocialityMQTTChat mMQTTChat;


    public static synchronized SocialityMQTTChat getInstance() {
        if (mMQTTChat == null) {
            mMQTTChat = new SocialityMQTTChat();
        }
        return mMQTTChat;
    }

}
