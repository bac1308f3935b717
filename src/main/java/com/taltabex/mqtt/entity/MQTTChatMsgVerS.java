package com.taltabex.mqtt.entity;

import java.io.Serializable;

/**
 * One chat message of the social chat, as it travels over MQTT (top-level fields, "items" and
 * "extra") and as it is stored in the local message tables. owntype is 1 for a message this user
 * sent and 2 for one received.
 */
public class MQTTChatMsgVerS implements Serializable {

    /** Row id in the local message table. */
    public long id;

    public String msg_id;
    public String from;
    public String peer;
    public long peer_seq;
    public String sender;
    public long time;
    public String to;
    public String stat_id;
    public String stat_from;
    public String type;
    public String extra;
    public String userId;

    public int owntype;
    public int sendStatus;
    public int readStatus;
    public int soundStatus;
    public int soundLength;

    public boolean deleteSender;
    public boolean readDestroy;
    public boolean destroyed;
    public boolean withdrawed;

    // items
    public String txt_content;
    public String tips_content;
    public String img_url;
    public String img_thumb;
    public String img_path;
    public String img_thumb_path;
    public String sound_url;
    public String sound_path;
    public String video_url;
    public String video_path;
    public String original_video_path;
    public String video_shortcut;
    public String video_shortcut_path;
    public String file_url;
    public String file_path;
    public String sys_content;
    public String andr_content;
    public String andr_goto;
    public String andr_type;
    public String andr_addon;
    public String ann_txt_center;
    public String ann_thumb_url;
    public String sysnot_content;
    public String user_id;
    public String roomInfos;
    public String room_state;
    public String user_type;
    public String login_seq;
    public String action;
    public String rec_msg_id;
    public String custom_type;
    public String custom_items_type;
    public String site;
    public String content;
    public String login_id;
    public String access_key;
    public String withdraw_msg_id;
    public String gift_id;
    public String notification_list;
    public String sign;
    public String mode;

    /** True for the kinds of message the chat shows and keeps: text, tips, image, sound, video, file and gift. */
    public static boolean isChatMsg(MQTTChatMsgVerS msg) {
        if (msg == null || msg.type == null) {
            return false;
        }
        switch (msg.type) {
            case "text":
            case "tips":
            case "image":
            case "sound":
            case "video":
            case "file":
            case "gift":
                return true;
            default:
                return false;
        }
    }
}
