/*
 * Computes request signatures as the lowercase hex SHA-1 of a text built by plain concatenation.
 * The API signers join a fixed path, the params' JSON text and the time, and each wrapper differs
 * only in its path. The sender signers join the message's from, to, type and time. A hashing
 * failure yields an empty string rather than an exception.
 */
package com.taltabex.mqtt.utils;

import com.taltabex.mqtt.entity.MQTTChatMsgVerS;

import org.json.JSONObject;

import java.security.MessageDigest;

/**
 * Signs the chat server's API requests: SHA-1 over the API path, the request's params and its time.
 */
public class ProtocolFormatUtils {

    public static String getIMSHA1StrBasic(String path, JSONObject params, long time) {
        // For example, path /client/setUserInfo, params {"a":1} and time 1000 hash the text
        // /client/setUserInfo{"a":1}1000; null params add nothing, so the text is just the path
        // followed by the time.
        return sha1(path + (params == null ? "" : params.toString()) + time);
    }

    public static String getUserInfoSHA1Sir(JSONObject params, long time) {
        return getIMSHA1StrBasic("/client/setUserInfo", params, time);
    }

    public static String getAddShieldSHA1Str(JSONObject params, long time) {
        return getIMSHA1StrBasic("/client/addShield", params, time);
    }

    public static String getRemoveShieldSHA1Str(JSONObject params, long time) {
        return getIMSHA1StrBasic("/client/removeShield", params, time);
    }

    public static String getRemoveChatlistMemberSHA1Str(JSONObject params, long time) {
        return getIMSHA1StrBasic("/chatlog/removeChatlistMember", params, time);
    }

    public static String getRemoveChatlogSHA1Str(JSONObject params, long time) {
        return getIMSHA1StrBasic("/chatlog/removeChatlog", params, time);
    }

    public static String getChatListSHA1Str(JSONObject params, long time) {
        return getIMSHA1StrBasic("/chatlog/getChatlist", params, time);
    }

    public static String getLastReadMsgidSHA1Str(JSONObject params, long time) {
        return getIMSHA1StrBasic("/client/getLastReadMessageID", params, time);
    }

    public static String getHistorySHA1Str(JSONObject params, long time) {
        return getIMSHA1StrBasic("/chatlog/getChatlog", params, time);
    }

    public static String getAddGroupNotifySHA1Str(JSONObject params, long time) {
        return getIMSHA1StrBasic("/group/addGroupNotify", params, time);
    }

    public static String getSenderSHA1Str(MQTTChatMsgVerS msg) {
        // A null field is joined as the text null, so the signature still has a defined input.
        return sha1("/imcore/sender" + msg.from + msg.to + msg.type + msg.time);
    }

    public static String getSenderSHA1StrVerS(MQTTChatMsgVerS msg) {
        return getSenderSHA1Str(msg);
    }

    private static String sha1(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] d = md.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // Each byte becomes two hex digits, masked to 0 to 255 so negative bytes print
                // correctly; the 20-byte digest gives 40 characters.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
