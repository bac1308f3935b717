/*
 * Builds the signed request envelope used by the community API and packs it either as a Base64 req
 * query value in a URL or as a JSON body under the key req. Every path runs through
 * buildRequestObject. That method adds login fields and cache flags to the caller's param, logs a
 * masked copy, signs param with an MD5-derived code and wraps it with app and device fields.
 * initBaseUrl picks the host from AppConfig.env.
 */
package com.velrivex.common.network;

import android.content.Context;
import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.utils.Base642;
import com.garnefen.circle.DebugLog;
import com.garnefen.circle.UserPrefs;
import cn.garmevio.system.StubHost;

public class RequestBuilder2 {
    public static String baseUrl = "https://api-sns.example/";
    /**
     * Computed once at class load from the default baseUrl. A later change to baseUrl does not
     * update it, but initBaseUrl reassigns both.
     */
    public static String apiUrl = baseUrl + "index" + AppConfig.env + ".php/";

    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    /**
     * Puts the content ids, plus the user id and token when logged in, into a fresh object.
     * buildRequestObject then keeps these login fields because they are already present.
     */
    public static String buildCmpUrl(Context context, String cmpType, String cmpContentId, String cmpSubId) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("cmp_type", cmpType);
            jo.put("cmp_content_id", cmpContentId);
            jo.put("cmp_sub_id", cmpSubId);
            if (UserPrefs.hasLoginInfo(context)) {
                jo.put("user_id", UserPrefs.getUserId(context));
                jo.put("access_token", UserPrefs.getToken(context));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildComplainUrl(context, jo);

    }

    public static String buildComplainUrl(Context context, JSONObject jo) {
        return buildRequestUrl(context, "?r=WebView/Complain", jo);
    }

    /**
     * Appends the Base64 envelope as req to apiUrl plus the route, adding ? or & as needed. For
     * example, ?r=WebView/Complain already contains ? and does not end in &, so & goes before
     * req=. The whole assembled string, scheme and separators included, is then URL-encoded as one
     * value.
     */
    public static String buildRequestUrl(Context context, String url, JSONObject jo) {
        String param = buildRequestParams(context, jo);
        List<Pair<String, String>> paramList = new ArrayList<>();
        paramList.add(new Pair<String, String>("req", param));

        String requsetUrl = apiUrl + url;

        if (!requsetUrl.contains("?")) {
            requsetUrl += "?";
        } else if (!"&".equals(requsetUrl.substring(requsetUrl.length() - 1))) {
            requsetUrl += "&";
        }

        try {
            for (int i = 0; i < paramList.size(); i++) {
                Pair<String, String> params = paramList.get(i);
                if (i != 0) {
                    requsetUrl += "&";
                }
                requsetUrl += params.first + "=" + params.second;
            }
        } catch (Exception e) {

        }

        try {
            requsetUrl = URLEncoder.encode(requsetUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return requsetUrl;
    }

    /**
     * URL-encodes s as UTF-8; quotes and other special characters come out as %XX escapes.
     */
    public static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return s;
        }
    }

    public static String buildEncryptedRequest(Context context, JSONObject param, boolean useCache) {
        return buildEncryptedRequest(context, param, useCache, false);
    }

    /**
     * Serialises the envelope to JSON and Base64-encodes its bytes in the platform default
     * charset.
     */
    public static String buildEncryptedRequest(Context context, JSONObject param, boolean useCache, boolean saveCache) {
        JSONObject requestObject = buildRequestObject(context, param, useCache, saveCache);
        String paramString = requestObject.toString();
        return Base642.encode(paramString.getBytes());
    }

    public static String buildRequestParams(Context context, JSONObject param) {
        return buildEncryptedRequest(context, param, false);
    }

    public static JSONObject buildRequestObject(Context context, JSONObject param, boolean useCache) {
        return buildRequestObject(context, param, useCache, false);
    }

    /**
     * Mutates the caller's param. It adds user_id and access_token only when logged in and not
     * already present, and GET_CACHE_TAG_KEY only when useCache is set. SAVE_CACHE_TAG_KEY is
     * always added, true or false. A null context skips the login fields.
     */
    public static JSONObject buildRequestObject(Context context, JSONObject param, boolean useCache, boolean saveCache) {

        if (context != null && UserPrefs.hasLoginInfo(context)) {
            try {
                if (!param.has("user_id")) {
                    param.put("user_id", UserPrefs.getUserId(context));
                }
                if (!param.has("access_token")) {
                    param.put("access_token", UserPrefs.getToken(context));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (useCache) {
            try {
                param.put("GET_CACHE_TAG_KEY", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            param.put("SAVE_CACHE_TAG_KEY", saveCache);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 日志中隐藏 access_token
        String logParam = "";
        try {
            // The copy is made by reparsing the text, so masking the token in it leaves param
            // unchanged.
            JSONObject logObject = new JSONObject(param.toString());
            if (logObject.has("access_token")) {
                logObject.put("access_token", "***");
            }
            logParam = logObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DebugLog.warn("params", "requestParam:" + logParam + "\n");

        JSONObject paramObject = new JSONObject();

        // The signature covers param after every field above is added. The code is the 32-char MD5
        // hex with its first 5 and last 8 characters dropped, leaving 19.
        String md5Param = md5("sign_" + param.toString() + "_app");
        String signCode = md5Param.substring(5, md5Param.length() - 8);

        try {
            paramObject.put("version", AppConfig.appVersion);
            paramObject.put("os_type", "android");
            paramObject.put("device", AppConfig.deviceModel);
            paramObject.put("ctime", System.currentTimeMillis());
            paramObject.put("app_name", AppConfig.appName);
            paramObject.put("is_enc", 0);
            paramObject.put("sign_code", signCode);
            paramObject.put("imei", AppConfig.secretKey);
            paramObject.put("request_ctx", CommunityManager.getInstance().getRequestContext());
            paramObject.put("come_from", AppConfig.versionJson);
            paramObject.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return paramObject;
    }

    public static Map<String, RequestBody> buildRequestBodyMap(Context context, JSONObject param) {
        return buildRequestBodyMap(context, param, false);
    }

    public static Map<String, RequestBody> buildRequestBodyMap(Context context, JSONObject param, boolean useCache) {
        return buildRequestBodyMap(context, param, useCache, false);
    }

    /**
     * Sends the envelope as plain JSON under the key req, whereas the URL path Base64-encodes it.
     */
    public static Map<String, RequestBody> buildRequestBodyMap(Context context, JSONObject param, boolean useCache, boolean saveCache) {
        JSONObject paramObject = buildRequestObject(context, param, useCache, saveCache);
        RequestBody requestBody = RequestBody.create(jsonMediaType, paramObject.toString());
        Map<String, RequestBody> map = new HashMap<>();
        map.put("req", requestBody);
        return map;
    }

    /**
     * md5摘要
     */
    public static String md5(String msg) {
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(msg.getBytes());
            byte s[] = m.digest();
            return toHexString(s);
        } catch (Exception e) {
            return "";
        }
    }

    private static final char[] hexDigits = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Writes two characters per byte, high nibble first. The mask before the unsigned shift keeps
     * negative bytes in range 0-15; for example, byte -1 becomes ff.
     */
    public static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(hexDigits[(b[i] & 0xf0) >>> 4]);
            sb.append(hexDigits[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    static {
        String appVersion = AppConfig.appVersion;
    }


    /**
     * beta and devl share the test host with env in its path, prod uses the production host, and
     * any other env keeps the current baseUrl. apiUrl then equals baseUrl, without the
     * index<env>.php suffix of the class-load default.
     */
    public static void initBaseUrl() {
        if ("beta".equals(AppConfig.env)) {
            baseUrl = "http://test-sns.example/circle/api/" + AppConfig.env + "/public/index.php/";
        } else if ("prod".equals(AppConfig.env)) {
            baseUrl = "https://api-sns.example/";
        } else if ("devl".equals(AppConfig.env)) {
            baseUrl = "http://test-sns.example/circle/api/" + AppConfig.env + "/public/index.php/";
        }
        // The stand-in server, when one runs (tests, the run command), takes the place of these hosts.
        baseUrl = StubHost.baseUrl("/community/", baseUrl);
        apiUrl = baseUrl;
    }
}
