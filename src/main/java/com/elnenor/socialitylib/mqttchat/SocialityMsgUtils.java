/*
 * Builds outgoing MQTTChatMsgVerS objects for each chat message kind. The factories stamp the time
 * in whole seconds, set to to client, and set type to the string that MessageManager branches on,
 * so image messages built here are queued one at a time when sent. The sending factories also copy
 * the peer into userId, which getOnSendList filters on, and mark the message as the user's own
 * with owntype 1 and sendStatus 2. Gift and recall messages carry extra data that points at a gift
 * id or at an earlier message.
 */
package com.elnenor.socialitylib.mqttchat;

import com.taltabex.mqtt.entity.MQTTChatMsgVerS;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialityMsgUtils {
    public static MQTTChatMsgVerS createTextMsg(String mUserId, String peer, String str) {

        MQTTChatMsgVerS tmpMsg = new MQTTChatMsgVerS();

        // Dividing milliseconds by 1000 truncates to seconds, so 1234567 ms becomes 1234.
        tmpMsg.time = System.currentTimeMillis() / 1000;
        tmpMsg.sender = mUserId;
        tmpMsg.to = "client";

        tmpMsg.txt_content = str;
        tmpMsg.peer = peer;
        tmpMsg.userId = peer;

        tmpMsg.from = "client";
        tmpMsg.owntype = 1;
        tmpMsg.sendStatus = 2;
        tmpMsg.type = "text";

        return tmpMsg;
    }

    public static MQTTChatMsgVerS createImageMsg(String mUserId, String peer, String originalImagePath,
                                                 String hdImageThumbPath, boolean secret) {

        MQTTChatMsgVerS tmpMsg = new MQTTChatMsgVerS();

        tmpMsg.time = System.currentTimeMillis() / 1000;
        tmpMsg.sender = mUserId;
        tmpMsg.to = "client";

        tmpMsg.peer = peer;
        tmpMsg.userId = peer;

        tmpMsg.from = "client";
        tmpMsg.type = "image";

        tmpMsg.img_path = originalImagePath;

        tmpMsg.img_thumb_path = hdImageThumbPath;
        tmpMsg.readDestroy = secret;

        tmpMsg.owntype = 1;
        tmpMsg.sendStatus = 2;

        return tmpMsg;
    }

    public static MQTTChatMsgVerS createVideoMsg(String mUserId, String peer,
                                                 String localVideoPath, String localVideoImgPath, boolean secret) {

        MQTTChatMsgVerS tmpMsg = new MQTTChatMsgVerS();

        tmpMsg.time = System.currentTimeMillis() / 1000;
        tmpMsg.sender = mUserId;
        tmpMsg.to = "client";

        tmpMsg.peer = peer;
        tmpMsg.userId = peer;

        tmpMsg.from = "client";
        tmpMsg.type = "video";

        tmpMsg.original_video_path = localVideoPath;
        tmpMsg.video_shortcut_path = localVideoImgPath;
        tmpMsg.readDestroy = secret;

        tmpMsg.owntype = 1;
        tmpMsg.sendStatus = 2;

        return tmpMsg;
    }

    public static MQTTChatMsgVerS createSoundMsg(String mUserId, String peer, String soundPath) {

        MQTTChatMsgVerS tmpMsg = new MQTTChatMsgVerS();

        tmpMsg.time = System.currentTimeMillis() / 1000;

        tmpMsg.sender = mUserId;
        tmpMsg.to = "client";

        tmpMsg.peer = peer;
        tmpMsg.userId = peer;

        tmpMsg.from = "client";
        tmpMsg.type = "sound";

        tmpMsg.sound_path = soundPath;

        tmpMsg.owntype = 1;
        tmpMsg.sendStatus = 2;

        return tmpMsg;

    }

    public static MQTTChatMsgVerS createHeartMsg(String mUserId, String peer) {
        MQTTChatMsgVerS tmpMsg = new MQTTChatMsgVerS();

        tmpMsg.time = System.currentTimeMillis() / 1000;

        tmpMsg.sender = mUserId;
        tmpMsg.to = "client";

        tmpMsg.peer = peer;
        tmpMsg.userId = peer;
        tmpMsg.from = "client";

        tmpMsg.type = "heart";

        // Heart messages carry the heart marker both as type and as custom_items_type.
        tmpMsg.custom_items_type = "heart";

        tmpMsg.owntype = 1;
        tmpMsg.sendStatus = 2;

        return tmpMsg;
    }

    public static MQTTChatMsgVerS createGiftMsg(String mUserId, String peerId, String giftId) {

        MQTTChatMsgVerS tmpMsg = new MQTTChatMsgVerS();

        tmpMsg.time = System.currentTimeMillis() / 1000;
        tmpMsg.sender = mUserId;
        tmpMsg.to = "client";

        tmpMsg.peer = peerId;
        tmpMsg.userId = peerId;

        tmpMsg.from = "client";
        tmpMsg.type = "gift";

        tmpMsg.gift_id = giftId;

        tmpMsg.owntype = 1;
        tmpMsg.sendStatus = 2;

        // Only gift_id is filled in the extra JSON; the title, the price and the two URLs go out
        // as empty strings. A JSONException is only printed, and extra then holds whatever was
        // built up to that point.
        JSONObject json = new JSONObject();
        try {
            json.put("gift_id", giftId);
            json.put("gift_title", "");
            json.put("gift_price", "");
            json.put("gift_thumb_url", "");
            json.put("gift_resource_url", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tmpMsg.extra = json.toString();
        return tmpMsg;
    }

    /**
     * Sender and peer come from the original message, and withdraw_msg_id points at its msg_id, so
     * the original must already have a msg_id.
     */
    public static MQTTChatMsgVerS createRecallMsg(MQTTChatMsgVerS sendedMsg) {
        MQTTChatMsgVerS tmpMsg = new MQTTChatMsgVerS();

        tmpMsg.time = System.currentTimeMillis() / 1000;
        tmpMsg.sender = sendedMsg.sender;
        tmpMsg.to = "client";

        tmpMsg.peer = sendedMsg.peer;
        tmpMsg.userId = sendedMsg.peer;
        tmpMsg.from = "client";
        tmpMsg.type = "withdraw";

        tmpMsg.withdraw_msg_id = sendedMsg.msg_id;

        tmpMsg.owntype = 1;
        tmpMsg.sendStatus = 2;

        return tmpMsg;
    }

    /**
     * Builds a chat_state receipt for the received message id. Unlike the other factories, it
     * fills stat_id and stat_from and sets no sender, userId, owntype or sendStatus.
     */
    public static MQTTChatMsgVerS createReadStare(String mUserId, String peer, String mReceviedMsgId) {
        MQTTChatMsgVerS tmpChat = new MQTTChatMsgVerS();

        tmpChat.time = System.currentTimeMillis() / 1000;
        tmpChat.to = "client";

        tmpChat.stat_id = mUserId;
        tmpChat.stat_from = "client";

        tmpChat.peer = peer;
        tmpChat.type = "chat_state";

        tmpChat.rec_msg_id = mReceviedMsgId;
        return tmpChat;
    }
}
