package com.velrivex.common.mqtt;

import android.text.TextUtils;

import com.taltabex.core.model.ImMessage;
import com.taltabex.core.model.ImUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the chat's control messages: a user's block state (with the name and avatar known for
 * them), and answers the user info known for a chat peer (also from the peer's own messages).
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

    /**
     * Fills in what is known of info.userId: what was sent of them, and else the name and avatar
     * their latest message in the private chat carried (its extra's "nickname" and "avatar").
     */
    public static synchronized void fetchUserInfo(ImUserInfo info) {
        ImUserInfo known = users.get(info.userId);
        if (known != null) {
            info.nickname = known.nickname;
            info.avatar = known.avatar;
            info.blocked = known.blocked;
            info.onlineState = known.onlineState;
        }
        if (TextUtils.isEmpty(info.nickname)) {
            List<ImMessage> history = MqttManager.getInstance().loadHistory(info.userId, "client", -1, 40);
            for (int i = history.size() - 1; i >= 0 && TextUtils.isEmpty(info.nickname); i--) {
                ImMessage m = history.get(i);
                if (info.userId.equals(m.senderId) && !TextUtils.isEmpty(m.extra)) {
                    try {
                        JSONObject extra = new JSONObject(m.extra);
                        info.nickname = extra.optString("nickname", null);
                        if (TextUtils.isEmpty(info.avatar)) {
                            info.avatar = extra.optString("avatar", null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
