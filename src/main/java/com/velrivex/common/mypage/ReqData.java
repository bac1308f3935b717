/*
 * Makes blocking requests to the server for the personal page and turns each answer into the
 * page's data types. Every public method builds its parameters, with param or by hand, and sends
 * them through call, which parses the shared envelope into an Answer. message keeps only the code
 * and msg of that Answer. The list and detail methods read result and fall back to an empty list
 * or null when the request failed, the code is not 0 or result has the wrong shape.
 */
package com.velrivex.common.mypage;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garnefen.circle.Configure;
import com.velrivex.common.aliyun.AliyunUploadPhotoResultInfo;
import com.velrivex.common.network.HttpClient;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.common.share.ShareData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人页的同步请求：关注、取消关注、关注/粉丝列表、关注状态、修改资料、发布作品、话题详情。
 * 在后台线程调用；网络失败时返回 null（列表返回空列表）。
 */
public class ReqData {

    /** The envelope of one answer: status code and message, and the result. */
    private static class Answer {
        /**
         * The code stays -1 when the answer has no status, so it never equals 0, the code the
         * readers accept.
         */
        int code = -1;
        String msg;
        JsonElement result;
    }

    private static Answer call(String route, JSONObject param) {
        Answer answer = new Answer();
        // Every route goes out as GET; an empty or null reply yields null.
        String text = HttpClient.getInstance().requestData(null, route, param, "GET");
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JsonObject root = JsonParser.parseString(text).getAsJsonObject();
            // Without a data object only the top-level code is kept (or -1), and result and msg
            // stay null.
            if (!root.has("data") || !root.get("data").isJsonObject()) {
                answer.code = root.has("code") ? root.get("code").getAsInt() : -1;
                return answer;
            }
            JsonObject data = root.getAsJsonObject("data");
            if (data.has("status") && data.get("status").isJsonObject()) {
                JsonObject status = data.getAsJsonObject("status");
                answer.code = status.get("code").getAsInt();
                // A missing or JSON-null msg becomes an empty string.
                answer.msg = status.has("msg") && !status.get("msg").isJsonNull() ? status.get("msg").getAsString() : "";
            }
            answer.result = data.get("result");
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
        return answer;
    }

    /**
     * Passes null through, so callers of the follow, edit and publish methods must check for null
     * before reading code.
     */
    private static PageDataInfo.ResultMessage message(Answer answer) {
        if (answer == null) {
            return null;
        }
        PageDataInfo.ResultMessage message = new PageDataInfo.ResultMessage();
        message.code = answer.code;
        message.msg = answer.msg;
        return message;
    }

    private static String str(JsonObject o, String key) {
        // Missing and JSON-null fields both give null.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JSONObject param(String... keyValues) {
        JSONObject json = new JSONObject();
        try {
            // Reads key/value pairs and drops an odd trailing key, so param("a", "1", "b") gives
            // {"a":"1"}; a null value leaves its key out, as org.json's put does.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                json.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    // 关注
    public static PageDataInfo.ResultMessage reqAddFollow(String userId, String friendId) {
        return message(call("?r=Friend/Follow", param("user_id", userId, "friend_id", friendId)));
    }

    // 关注（带来源页）
    public static PageDataInfo.ResultMessage reqAddFollow(String userId, String friendId, int pageIn) {
        // Same request, plus the page the follow came from, sent as a string.
        return message(call("?r=Friend/Follow", param("user_id", userId, "friend_id", friendId, "page_in", String.valueOf(pageIn))));
    }

    // 取消关注
    public static PageDataInfo.ResultMessage reqCancelCare(String userId, String friendId) {
        return message(call("?r=Friend/UnFollow", param("user_id", userId, "friend_id", friendId)));
    }

    private static List<PageDataInfo.FriendInfo> friendList(String route, String userId, int page) {
        List<PageDataInfo.FriendInfo> list = new ArrayList<>();
        Answer answer = call(route, param("friend_user_id", userId, "page", String.valueOf(page)));
        // Failure of any kind, including a network error, gives an empty list rather than null.
        if (answer == null || answer.code != 0 || answer.result == null || !answer.result.isJsonArray()) {
            return list;
        }
        for (JsonElement e : answer.result.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            PageDataInfo.FriendInfo info = new PageDataInfo.FriendInfo();
            info.userId = str(o, "user_id");
            info.nickname = str(o, "nickname");
            info.signature = str(o, "signature");
            info.userIcon = str(o, "user_icon");
            info.userSex = str(o, "sex");
            info.state = str(o, "follow_state");
            list.add(info);
        }
        return list;
    }

    // 关注列表
    public static List<PageDataInfo.FriendInfo> reqCareListData(String userId, int page) {
        return friendList("?r=Friend/GetFriendList", userId, page);
    }

    // 粉丝列表
    public static List<PageDataInfo.FriendInfo> reqFansListData(String userId, int page) {
        return friendList("?r=Friend/GetFanList", userId, page);
    }

    // 与某人的关注状态
    public static PageDataInfo.FollowStateInfo getFollowState(String userId, String friendId) {
        Answer answer = call("?r=Friend/FollowStateUI", param("user_id", userId, "friend_id", friendId));
        if (answer == null || answer.code != 0 || answer.result == null || !answer.result.isJsonObject()) {
            return null;
        }
        JsonObject o = answer.result.getAsJsonObject();
        PageDataInfo.FollowStateInfo info = new PageDataInfo.FollowStateInfo();
        info.state = str(o, "follow_state");
        // The status field carries the answer code, which is 0 past the check above.
        info.status = String.valueOf(answer.code);
        // The fans label text is read only when ui is an object; otherwise it stays unset.
        if (o.has("ui") && o.get("ui").isJsonObject()) {
            info.uiFansText = str(o.getAsJsonObject("ui"), "text");
        }
        return info;
    }

    // 我关注的人数
    public static String getMyFollowCount() {
        int count = 0;
        List<PageDataInfo.FriendInfo> list;
        // Walks the pages from 1 until one comes back empty; pages of 20 and 5 and then none give
        // "25". A failed page also ends the walk, so the count covers only the pages fetched
        // before it.
        for (int page = 1; !(list = reqCareListData(Configure.getLoginUid(), page)).isEmpty(); page++) {
            count += list.size();
        }
        return String.valueOf(count);
    }

    // 修改一项资料，如 "signature"
    public static PageDataInfo.ResultMessage reqEditData(String userId, String key, String value) {
        // key is sent as the field name, as given, beside user_id.
        return message(call("?r=User/EditUserInfo", param("user_id", userId, key, value)));
    }

    // 话题详情：参数里的 tag 是话题
    public static PageDataInfo.OpusTopicDetailInfo getOpusTopicDetailInfo(JSONObject obj) {
        // The tag value serves both as the topic id sent and as the id given to the result.
        String tag = obj.optString("tag");
        Answer answer = call("?r=Topic/Detail", param("topic_id", tag));
        if (answer == null || answer.code != 0 || answer.result == null || !answer.result.isJsonObject()) {
            return null;
        }
        JsonObject result = answer.result.getAsJsonObject();
        // Fields are read from a nested detail object when there is one, else from result itself;
        // summary falls back to description.
        JsonObject detail = result.has("detail") && result.get("detail").isJsonObject() ? result.getAsJsonObject("detail") : result;
        PageDataInfo.OpusTopicDetailInfo info = new PageDataInfo.OpusTopicDetailInfo(tag);
        info.summary = str(detail, "summary") != null ? str(detail, "summary") : str(detail, "description");
        return info;
    }

    private static JSONArray tagsArray(String[] tags) {
        JSONArray array = new JSONArray();
        // A null tags array gives an empty JSON array, so tags is always sent.
        if (tags != null) {
            for (String tag : tags) {
                array.put(tag);
            }
        }
        return array;
    }

    // 发布一张图的作品
    public static PageDataInfo.ResultMessage subNewOpus(String[] tags, String content, String imgUrl, int width, int height, String comeFrom) {
        JSONObject json = new JSONObject();
        try {
            json.put("content", content);
            json.put("tags", tagsArray(tags));
            JSONArray imgs = new JSONArray();
            JSONObject img = new JSONObject();
            img.put("url", imgUrl);
            img.put("width", width);
            img.put("height", height);
            imgs.put(img);
            // Sends one image only, as a single-entry img_list with its url and size.
            json.put("img_list", imgs);
            json.put("come_from", comeFrom);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message(call("?r=article/create", json));
    }

    // 发布已上传的图片或视频（type 1 图片，2 视频），可带地点与活动
    public static PageDataInfo.ResultMessage subNewOpus1(String[] tags, String content, List<AliyunUploadPhotoResultInfo> files,
                                                        String locLat, String locLon, String locName, String locAddress,
                                                        PageDataInfo.ActivityInfo activityInfo, int type, ShareData.ShareExtraInfo extraInfo,
                                                        boolean needServerComp, boolean needShowLoc) {
        JSONObject json = new JSONObject();
        try {
            json.put("content", content);
            json.put("tags", tagsArray(tags));
            // URLs are taken from each uploaded file's portfolioUrl, in list order.
            JSONArray urls = new JSONArray();
            if (files != null) {
                for (AliyunUploadPhotoResultInfo file : files) {
                    urls.put(file.portfolioUrl);
                }
            }
            // A video (type 2) sends only the first URL, as video_url. Any other type, or a video
            // with no files, sends every URL as img_list.
            if (type == 2 && urls.length() > 0) {
                json.put("video_url", urls.get(0));
            } else {
                json.put("img_list", urls);
            }
            // The location fields go only when asked for and a place name exists.
            if (needShowLoc && !TextUtils.isEmpty(locName)) {
                json.put("latitude", locLat);
                json.put("longitude", locLon);
                json.put("loca_summary", locName);
                json.put("loca_description", locAddress);
            }
            if (activityInfo != null) {
                // Activity and extra go as JSON text inside a string field, not as nested objects.
                json.put("activity", new com.google.gson.Gson().toJson(activityInfo));
            }
            if (extraInfo != null) {
                json.put("extra", new com.google.gson.Gson().toJson(extraInfo));
            }
            // The flag is sent as 1 or 0.
            json.put("need_server_comp", needServerComp ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message(call("?r=article/create", json));
    }
}
