package com.valnoto.cloud.login.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The results the sign-in steps give besides the carriers' own: each a JSON text with "status"
 * and "message".
 */
public class AuthResultHelper {
    public static final int STATUS_FAILURE = -10001;
    public static final int STATUS_NETWORK_UNSUPPORTED = -10002;
    public static final int STATUS_OPERATOR_UNKNOWN = -10003;
    public static final int STATUS_SWITCH = -80200;
    public static final int STATUS_CANCEL = 200020;

    private static String result(int status, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("message", message);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    public static String failure(String detail) {
        return result(STATUS_FAILURE, "失败: " + detail);
    }

    /** No mobile data: the carrier cannot tell the number. */
    public static String networkUnsupported() {
        return result(STATUS_NETWORK_UNSUPPORTED, "当前网络不支持一键登录");
    }

    public static String operatorUnknown() {
        return result(STATUS_OPERATOR_UNKNOWN, "无法识别运营商");
    }

    /** The user chose another way to sign in. */
    public static String buildSwitchResult() {
        return result(STATUS_SWITCH, "切换其他登录方式");
    }

    public static String buildFailResult(String detail) {
        return failure(detail);
    }

    public static String buildCancelResult() {
        return result(STATUS_CANCEL, "用户取消登录");
    }

    public static String cancelResult() {
        return buildCancelResult();
    }
}
