package com.velrivex.common.mqtt;

import com.taltabex.core.model.ImUserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the chat's control messages: a user's block state (with the name and avatar known for
 * them), and answers the user info known for a chat peer.
 */
public class MqttSender {

    private static final Map<String, ImUserInfo> users = new HashMap<>();

    public static synchronized void sendBlockStatus(String userId, String avatar, String nickname,
                                                    int blocked, int onlineState, int unused1,
                                                    int unused2, String extra) {
        ImUserInfo info = users.get(userId);
        if (info == null) {
            info = new ImUserInfo();
            info.userId = userId;
            users.put(userId, info);
        }
        if (avatar != null) {
            info.avatar = avatar;
        }
        if (nickname != null) {
            info.nickname = nickname;
        }
        if (blocked >= 0) {
            info.blocked = blocked;
        }
        if (onlineState >= 0) {
            info.onlineState = onlineState;
        }
    }

    /** Fills in what is known of info.userId. */
    public static synchronized void fetchUserInfo(ImUserInfo info) {
        ImUserInfo known = users.get(info.userId);
        if (known != null) {
            info.nickname = known.nickname;
            info.avatar = known.avatar;
            info.blocked = known.blocked;
            info.onlineState = known.onlineState;
        }
    }
}
