/*
 * Holds the service base URL and the route strings for its endpoints, and wraps request parameters
 * in a signed envelope for the HTTP layer. getParams builds that envelope in several steps. It
 * hashes the caller's JSON with MD5 and trims the hex digest into a sign code. It moves any
 * version or app_name override out of the parameters and adds device and app fields from
 * ProtocolParams. getPostParams sends the envelope as a JSON body under the key req, and
 * getGetParams Base64-encodes its text. resetRequestBaseUrl must be called after ProtocolParams'
 * environment changes, since the URLs are built once when the class loads.
 */
package com.elnenor.socialitylib.http;

import android.util.Pair;

import com.elnenor.socialitylib.util.Base64;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import cn.garmevio.system.StubHost;

public class ApiHelper {

    /**
     * Mutable statics; only sSecretScheme goes into HOST, and a change takes effect on the next
     * resetRequestBaseUrl.
     */
    public static String sNormalScheme = "http";
    public static String sSecretScheme = "https";

    /**
     * Built once when the class loads, from the environment value current at that moment.
     */
    public static String HOST = sSecretScheme + "://api" + ProtocolParams.sEnvironment + "-social.service.example/";
    public static String BASE_URL = StubHost.baseUrl("/social/index.php/", HOST + "index" + ProtocolParams.sEnvironment + ".php/");

    /**
     * Rebuilds both URLs with the same formulas as the field initializers, picking up a changed
     * scheme or environment.
     */
    public static void resetRequestBaseUrl() {
        HOST = sSecretScheme + "://api" + ProtocolParams.sEnvironment + "-social.service.example/";
        BASE_URL = StubHost.baseUrl("/social/index.php/", HOST + "index" + ProtocolParams.sEnvironment + ".php/");
    }

    /**
     * Routes built from version put it right after ?r=, e.g. LOGIN_URL is ?r=1.0.0/OAuth/Login.
     */
    public static final String version = "1.0.0";

    public static final String LOGIN_URL = "?r=" + version + "/OAuth/Login";  // 用户登录
    public static final String GET_USERINFO = "?r=" + version + "/user/user/get-user-info"; // 获取用户信息
    public static final String UPDATE_USERINFO = "?r=" + version + "/user/user/update-user-datum"; // 更新用户信息
    public static final String GET_INTENDED_USE = "?r=" + version + "/user/user/get-intended-use"; // 获取登録用途
    public static final String GET_EDULEVEL = "?r=" + version + "/user/user/get-edu-level"; // 获取学历
    public static final String GET_EMOTION = "?r=" + version + "/user/user/get-emotion"; // 获取情感状态
    public static final String GET_SALARY = "?r=" + version + "/user/user/get-salary"; // 获取薪资
    public static final String GET_TRADE_LIST = "?r=" + version + "/user/user-work/get-work-industry-list"; // 获取行业列表
    public static final String GET_WORD_LIST = "?r=" + version + "/user/user-work/get-work-jobs-list"; // 获取工种列表
    public static final String GET_SCHOOL_LIST = "?r=" + version + "/user/school/school-list"; // 获取学校列表
    public static final String GET_IM_TOKEN = "?r=" + version + "/common/im/get-token"; // 获取im token
    public static final String GET_TAGS = "?r=" + version + "/tags/tag/get-type-sub-info"; // 获取标签信息
    public static final String POST_TAGS = "?r=" + version + "/tags/tag-user-relation/add-all-user-tags"; // 设置用户标签
    public static final String GET_REFER_IMAGES = "?r=" + version + "/user/refer-img/get-refer-img-list"; // 获取默认素材
    public static final String POST_MEDIA_IMAGES = "?r=" + version + "/media/media-user/media-change-hold"; // 上传图片
    public static final String MATCH_FRIENDS = "?r=" + version + "/matching/index/get-recommend-friends";//匹配推荐好友
    public static final String ALLOW_MATCH = "?r=" + version + "/matching/index/allow-matching";//允许匹配
    public static final String MATCH_OPP_SEX = "?r=" + version + "/matching/index/get-recommend-opp-sex";//匹配同性或者异性
    public static final String POST_LOCATION = "?r=" + version + "/matching/index/post-coordinates"; //上报经纬度
    public static final String POST_SAYHI = "?r=" + version + "/matching/index/auto-match"; //sayhi
    public static final String GET_TAINFO = "?r=" + version + "/user/user/get-his-info"; //获取他的个人信息
    public static final String POST_DATE_INFO = "?r=" + version + "/user/user-facility/add-facility-info"; //提交约会设施选择信息
    public static final String POST_CERTIFY = "?r=" + version + "/user/user-authentication/add-user-authentication-info"; //提交认证信息
    public static final String MATCH_NOT_LIKE = "?r=" + version + "/matching/index/not-like-matched"; //不喜欢
    public static final String MATCH_LIKE = "?r=" + version + "/matching/index/select";//确定这个人
    public static final String POST_RELIEVE_ENGAGEMENT = "?r=" + version + "/matching/index/cancel-matched"; //解除匹配关系
    public static final String GET_CHAT_LIST = "?r=" + version + "/matching/index/get-chat-list"; //获取聊天列表
    public static final String POST_IM_CHAT_PROLONG_TIME = "?r=" + version + "/friend/friend/set-stranger-delayed";
    public static final String POST_IM_CHAT_GITFS = "?r=" + version + "/gift/gift/gifts";       //im 礼物
    public static final String POST_GRADUAL_GIFTS = "?r=" + version + "/gift/gift/giving";       //礼物发送
    public static final String GET_DROP_REASONS = "?r=" + version + "/matching/index/get-drop-reasons";       //获取解除匹配的原因

    public static final String POST_UPDATA_USER_VOICE = "?r=" + version + "/user/user/add-voice-introduce"; //录制语音
    public static final String POST_DELETE_USER_VOICE = "?r=" + version + "/user/user/del-voice-introduce";//删除语音

    public static final String POST_SETTING_INFO = "?r=" + version + "/user/intercalate/add-or-up-date-info";//设置隐私设置
    public static final String GET_SETTING_INFO = "?r=" + version + "/user/intercalate/get-user-intercalate";//用户获取隐私设置

    public static final String GET_USER_GREET_MSG = "?r=" + version + "/user/user-greet/get-greet-by-user-id";//获取打招呼信息
    public static final String POST_GREET_CONTENT = "?r=" + version + "/user/user-greet/add-or-update-greet-info";//添加、修改打招呼内容

    public static final String GET_USER_HOT_TOPIC = "?r=" + version + "/user/user-hot-chat-topic/get-hot-topic";//获取所有热聊话题
    public static final String POST_HOT_CHAT_TOPIC = "?r=" + version + "/user/user-hot-chat-topic/add-user-hot-topic";//设置用户热聊主题
    public static final String GET_HOT_CHAT_TOPIC = "?r=" + version + "/user/user-hot-chat-topic/get-user-hot-topic-or-hot-topic-list";//获取主某人热聊话题信息

    public static final String GET_LEVEL_INFO = "?r=" + version + "/user/grade/get-vip-and-grade";//获取等级和VIP信息

    //举报
    public static final String POST_REPORT = "?r=" + version + "/friend/report/create";//举报
    public static final String GET_REPORT = "?r=" + version + "/friend/report/types";//获取举报列表
    //等待约会列表
    public static final String POST_WAIT_ENGAGEMENT_LIST = "?r=" + version + "/friend/friend/get-stranger-list";//获取等待约会列表
    //已经约会列表
    public static final String POST_ALREADY_ENGAGEMENT_LIST = "?r=" + version + "/friend/friend/get-friend-list";//已经约会列表
    public static final String POST_USER_RELATION = "?r=" + version + "/friend/friend/get-friend-ship";//用户关系
    //检查用户输入的内容
    public static final String CHECK_SENSITIVE_WORD = "?r=" + version + "/user/sensitive-word/check-sensitive-word";
    public static final String WAIT_ENGAGEMENT_READ = "?r=" + version + "/friend/friend/set-stranger-readed";//阅读了stranger

    //环境音
    public static final String GET_AMBIENT_SOUND_LIST_ = "?r=1.0.0/user/ambient-sound/index";//获取环境音的列表

    public static final String GET_COUNTRY_LIST = "?r=1.0.0/user/location/get-city-list";//获取城市列表

    public static final String GET_INVITE_INFO = "?r=1.0.0/common/share-invite/get-share-invite-url";//获取邀请好友信息
    public static final String POST_INVITE_CALLBACK = "?r=1.0.0/common/share-invite/callback";//邀请好友回调


    // 获取用户宠物列表
    public static final String GET_USER_PET_LIST = "?r=" + version + "/user/user-pet/get-pet-list";// 获取用户宠物列表

    /**
     * Same route string as GET_USERINFO.
     */
    public static final String GET_USER_INFO = "?r=" + version + "/user/user/get-user-info";// 获取用户信息
    public static final String GET_BODYSTAMP = "?r=" + version + "/user/user/get-body-stamp";// 获取身材列表

    /**
     * Media type of the envelope body built in getPostParams.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    public static Map<String, RequestBody> getPostParams(JSONObject params) {
        params = getParams(params);
        // Uses the envelope from getParams, so the caller's params object is also altered as
        // described there.
        RequestBody body = RequestBody.create(JSON_TYPE, params.toString());
        Map<String, RequestBody> body_map = new HashMap<String, RequestBody>();
        body_map.put("req", body);
        return body_map;
    }

    public static String getGetParams(JSONObject params) {
        params = getParams(params);
        // getBytes() uses the platform default charset; the encoded result is the whole envelope,
        // not the raw params.
        return Base64.encode(params.toString().getBytes());
    }

    public static JSONObject getParams(JSONObject params) {
        JSONObject request = new JSONObject();
        // The sign code is computed over params as passed, before the version and app_name keys
        // are taken out, so those overrides are covered by the hash.
        String result_str = "poco_" + params.toString() + "_app";
        String temp = md5sum(result_str);
        // From the 32-character hex digest this keeps indexes 5 through 23, a 19-character code.
        String sign_code = temp.substring(5, temp.length() - 8);
        String appName = ProtocolParams.sApp_name;
        String appVersion = ProtocolParams.sVersion;
        try {
            // Overrides found in params replace the ProtocolParams defaults and are removed from
            // the caller's object, so they appear only at the top level of the envelope.
            if (params.has("version")) {
                appVersion=params.getString("version");
                params.remove("version");
            }
            if (params.has("app_name")){
                appName=params.getString("app_name");
                params.remove("app_name");
            }
            request.put("version", appVersion);
            request.put("os_type", "android");
            request.put("device", ProtocolParams.sDevice);
            // ctime is the current time in milliseconds, so two envelopes built from the same
            // params differ here while their sign codes match.
            request.put("ctime", System.currentTimeMillis());
            request.put("app_name", appName);
            request.put("is_enc", 0);
            request.put("sign_code", sign_code);
            request.put("imei", ProtocolParams.sIMei);
            request.put("come_from", ProtocolParams.sComeFrom);
            // Nested as an object under param; it is the same instance the caller passed in, minus
            // any removed override keys.
            request.put("param", params);

        } catch (JSONException e) {
            // A JSONException leaves the envelope holding only the fields put before the failure.
            e.printStackTrace();
        }
        return request;
    }

    private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String md5sum(String str) {
        String str_md5sum = "";
        MessageDigest md5;
        // Any failure, such as no MD5 provider, is swallowed and leaves the empty string as the
        // result.
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes() without a charset hashes the platform-default encoding of the text.
            md5.update(str.getBytes());
            str_md5sum = md5ToHexString(md5.digest());
        } catch (Exception e) {
        }

        return str_md5sum;
    }

    /**
     * Each byte gives two lowercase hex digits, high nibble first, so a 16-byte MD5 digest becomes
     * 32 characters.
     */
    public static String md5ToHexString(byte[] md5_digest) {
        char[] md5String = new char[md5_digest.length * 2];
        int k = 0;
        for (int i = 0; i < md5_digest.length; i++) {
            byte byte0 = md5_digest[i];
            // The byte is sign-extended to int before the shift, and & 0xf keeps only the high
            // nibble: for 0xAB (-85), 0xFFFFFFAB >>> 4 is 0x0FFFFFFA, masked to 0xA, giving 'a',
            // then the low nibble gives 'b'.
            md5String[k++] = ApiHelper.HEX_DIGITS[byte0 >>> 4 & 0xf];
            md5String[k++] = ApiHelper.HEX_DIGITS[byte0 & 0xf];
        }
        return new String(md5String);
    }

    /**
     * 拼接get请求的url，参数前面用？分隔，其它的参数用&
     *
     * @param isUnicode 为true时参数值进行base64编码
     */
    private String makeGetUrlWithBase64(String requestUrl, ArrayList<Pair<String, String>> params, boolean isUnicode) {
        StringBuilder builder = new StringBuilder(requestUrl);

        if (params != null) {
            // A URL that already has a query gets & as the joiner unless it already ends in one;
            // otherwise ? starts the query. A non-null but empty list still adds the separator, so
            // 'a' becomes 'a?'.
            if (requestUrl.contains("?")) {
                if (!"&".equals(builder.substring(builder.length() - 1))) {
                    builder.append("&");
                }
            } else {
                builder.append("?");
            }

            // An exception ends the loop, and the URL built up to that point is returned.
            try {
                for (int i = 0; i < params.size(); i++) {
                    Pair<String, String> itemParam = params.get(i);
                    // Pairs after the first are separated by &; e.g. 'a?r=x' with (k,v) and (m,n),
                    // unencoded, gives 'a?r=x&k=v&m=n'.
                    if (i != 0) {
                        builder.append("&");
                    }
                    // When isUnicode is true only the value is Base64-encoded; keys are appended
                    // as given, and neither key nor value is URL-escaped.
                    builder.append(isUnicode ? (itemParam.first + "=" + Base64.encode(((String) (itemParam.second)).getBytes())) : (itemParam.first + "=" + itemParam.second));
                }
            } catch (Exception e) {
            }
        }
        return builder.toString();
    }
}
