/*
 * Wraps each backend route in a static method. call sends the params as a GET through HttpClient
 * and reduces the reply to an Answer holding the status code, the message and the raw result.
 * parse, withStatus, yon or thread then turn that Answer into the page's type. Every kind of
 * failure (an empty reply, malformed JSON, a nonzero status) ends as code -1 or the server's code
 * with no usable result, so callers check code or null. A few list and profile calls also keep
 * their last good result as JSON in the static cache map, which the matching cache getters read
 * back.
 */
package com.velrivex.common.serverapi;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.velrivex.common.circle.CircleInfo;
import com.velrivex.common.meetpage.CircleTopicListAdapter;
import com.velrivex.common.mypage.MyInfo;
import com.velrivex.common.network.HttpClient;
import com.velrivex.common.network.RequestBuilder2;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The blocking calls of the older community pages (circles, friend pages, notices, login). Each
 * call sends its params to one route of the community backend, waits for the answer and turns
 * its result into the page's data type. A failed request gives null, or for the result types
 * that carry a status, that status.
 */
public class ServiceUtils {

    /**
     * Shared by every call; a Gson instance holds no per-call state, so concurrent calls can use
     * it.
     */
    private static final Gson gson = new Gson();

    /** The last answers of the cached lists, by cache key. */
    private static final HashMap<String, String> cache = new HashMap<>();

    /** The parsed envelope of one answer. */
    private static class Answer {
        /**
         * Starts at -1 so that a reply with no status block counts as a failure.
         */
        int code = -1;
        /**
         * Kept when the reply is empty or has no status block; a status block without msg, or with
         * a null msg, sets it to an empty string.
         */
        String msg = "当前网络不佳，请稍后再试";
        /**
         * The data.result element; it stays null when data is missing or is not an object.
         */
        JsonElement result;
    }

    /**
     * Unwraps the envelope {data:{status:{code,msg},result}}. An empty reply keeps the -1
     * defaults. A reply with no data object takes only its top-level code, so {"code":5} gives
     * code 5 and no result. A parse error is printed, and whatever was filled before the error
     * stays set, so a status without a numeric code leaves code -1 and no result.
     */
    private static Answer call(String route, JSONObject param) {
        Answer answer = new Answer();
        // A null param is sent as an empty object, so every call gets a body.
        String text = HttpClient.getInstance().requestData(null, route, param == null ? new JSONObject() : param, "GET");
        if (TextUtils.isEmpty(text)) {
            return answer;
        }
        try {
            JsonObject root = JsonParser.parseString(text).getAsJsonObject();
            // Only an object under data counts; an array or a string there is treated the same as
            // no data.
            JsonObject data = root.has("data") && root.get("data").isJsonObject() ? root.getAsJsonObject("data") : null;
            if (data == null) {
                answer.code = root.has("code") ? root.get("code").getAsInt() : -1;
                return answer;
            }
            JsonObject status = data.has("status") && data.get("status").isJsonObject() ? data.getAsJsonObject("status") : null;
            if (status != null) {
                answer.code = status.get("code").getAsInt();
                answer.msg = status.has("msg") && !status.get("msg").isJsonNull() ? status.get("msg").getAsString() : "";
            }
            // Taken even when the status code is nonzero. parse, getFansCount and linkToCircleQa
            // check code themselves, but yon copies the result whatever the code is.
            answer.result = data.get("result");
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return answer;
    }

    /**
     * Maps the whole result to type only when code is 0 and a result is present. A shape mismatch,
     * such as an object where a list is expected, is printed and gives null, so null alone does
     * not tell a bad shape from a failed request.
     */
    private static <T> T parse(Answer answer, Type type) {
        if (answer.code != 0 || answer.result == null || answer.result.isJsonNull()) {
            return null;
        }
        try {
            return gson.fromJson(answer.result, type);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the status, so a parsed success carries code 0 and a fallback object carries the
     * failure code. A null info stays null, so callers that pass parse's result straight in can
     * still return null with no code.
     */
    private static <T extends PageDataInfo.ResultMessage> T withStatus(T info, Answer answer) {
        if (info != null) {
            info.code = answer.code;
            info.msg = answer.msg;
        }
        return info;
    }

    /**
     * Always returns an object, never null, with code and message copied from the status, whether
     * or not the action succeeded.
     */
    private static CircleInfo.YONSuccessInfo yon(String route, JSONObject param) {
        Answer answer = call(route, param);
        CircleInfo.YONSuccessInfo info = new CircleInfo.YONSuccessInfo();
        info.code = answer.code;
        info.message = answer.msg;
        if (answer.result != null && !answer.result.isJsonNull()) {
            // A primitive result is kept as its string, so 1 becomes "1"; an object or an array is
            // kept as its JSON text.
            info.result = answer.result.isJsonPrimitive() ? answer.result.getAsString() : answer.result.toString();
        }
        return info;
    }

    // ------------------------------------------------------------------ environment

    /** The given path on the host of the current environment. */
    public static String getUrlByEnvironment(String path) {
        RequestBuilder2.initBaseUrl();
        Uri base = Uri.parse(RequestBuilder2.baseUrl);
        // Keeps only the scheme and the encoded host and port of the base URL and appends path as
        // given, so any base path is dropped and path must begin with a slash.
        return base.getScheme() + "://" + base.getEncodedAuthority() + path;
    }

    // ------------------------------------------------------------------ login and statistics

    public static PageDataInfo.LoginInfo login(JSONObject param) {
        Answer answer = call("?r=User/Login", param);
        PageDataInfo.LoginInfo info = parse(answer, PageDataInfo.LoginInfo.class);
        // Never null: with no readable result, an empty LoginInfo carries the status.
        return withStatus(info == null ? new PageDataInfo.LoginInfo() : info, answer);
    }

    public static PageDataInfo.TongjiUserInfo getTongJiInfo(JSONObject param) {
        // Null on any failure, since parse's result is returned unwrapped.
        return parse(call("?r=User/TongjiInfo", param), PageDataInfo.TongjiUserInfo.class);
    }

    public static PageDataInfo.AliyunInfo getAliyunInfo(JSONObject param) {
        return parse(call("?r=Common/AliyunOSSToken", param), PageDataInfo.AliyunInfo.class);
    }

    public static void sendAliyunUploadState(JSONObject param) {
        // The answer is discarded; the request is sent only for its effect.
        call("?r=Common/AliyunUploadState", param);
    }

    // ------------------------------------------------------------------ notices and chats

    public static List<PageDataInfo.ReplayPageInfo> getShowNoticeMsg(JSONObject param) {
        // The result must be a JSON array; an object there makes parse print the error and return
        // null.
        return parse(call("?r=notice/aboutLikeList", param), new TypeToken<List<PageDataInfo.ReplayPageInfo>>() {
        }.getType());
    }

    public static List<PageDataInfo.ReplayPageInfo> getCircleNoticeMsg(JSONObject param) {
        return parse(call("?r=notice/aboutCommentList", param), new TypeToken<List<PageDataInfo.ReplayPageInfo>>() {
        }.getType());
    }

    public static PageDataInfo.GroupChatListInfo getGroupChatListInfo(JSONObject param) {
        Answer answer = call("?r=quanChat/myChatList", param);
        // Made before parsing so that a failure still returns an object holding the empty list and
        // the status.
        PageDataInfo.GroupChatListInfo info = new PageDataInfo.GroupChatListInfo();
        ArrayList<Object> list = parse(answer, new TypeToken<ArrayList<Object>>() {
        }.getType());
        if (list != null) {
            info.mGroupChatList = list;
        }
        return withStatus(info, answer);
    }

    public static PageDataInfo.CircleChatInfo applyJoinQuanChat(JSONObject param) {
        Answer answer = call("?r=quanChat/applyJoin", param);
        PageDataInfo.CircleChatInfo info = parse(answer, PageDataInfo.CircleChatInfo.class);
        if (info == null) {
            info = new PageDataInfo.CircleChatInfo();
        }
        // Set after parsing, so the envelope's status always wins over any code or msg inside the
        // result.
        info.code = answer.code;
        info.msg = answer.msg;
        return info;
    }

    // ------------------------------------------------------------------ works, topics, people

    public static PageDataInfo.RecflowOpusInfoList getMeetRecflowInfo(JSONObject param) {
        Answer answer = call("?r=recflow/recflow/list", param);
        PageDataInfo.RecflowOpusInfoList list = new PageDataInfo.RecflowOpusInfoList("recflow/recflow/list");
        ArrayList<PageDataInfo.RecflowOpusInfo> items = parse(answer, new TypeToken<ArrayList<PageDataInfo.RecflowOpusInfo>>() {
        }.getType());
        // The flow may come as the array itself or as an object holding it under list. For the
        // object form the first parse fails (and prints); this branch then reads list. Unlike
        // parse, this read is not inside a try, so a list of the wrong shape throws to the caller.
        if (items == null && answer.code == 0 && answer.result != null && answer.result.isJsonObject()
                && answer.result.getAsJsonObject().has("list")) {
            items = gson.fromJson(answer.result.getAsJsonObject().get("list"), new TypeToken<ArrayList<PageDataInfo.RecflowOpusInfo>>() {
            }.getType());
        }
        if (items != null) {
            list.mRecflowOpusInfoList = items;
            // Only a successful load replaces the cached flow, so a failed one leaves the previous
            // flow for getCacheMeetRecflowInfo. The map is a plain HashMap, so every read and
            // write takes its lock.
            synchronized (cache) {
                cache.put("meet_recflow", gson.toJson(items));
            }
        }
        return withStatus(list, answer);
    }

    /** The last recommendation flow that was loaded, or null before the first load. */
    public static PageDataInfo.RecflowOpusInfoList getCacheMeetRecflowInfo() {
        String json;
        synchronized (cache) {
            json = cache.get("meet_recflow");
        }
        if (json == null) {
            return null;
        }
        PageDataInfo.RecflowOpusInfoList list = new PageDataInfo.RecflowOpusInfoList("recflow/recflow/list");
        list.mRecflowOpusInfoList = gson.fromJson(json, new TypeToken<ArrayList<PageDataInfo.RecflowOpusInfo>>() {
        }.getType());
        // A cached flow always reports code 0, with msg left null.
        list.code = 0;
        return list;
    }

    public static ArrayList<CircleTopicListAdapter.CircleTopicItemInfo> getHotPostsListInfo(JSONObject param) {
        return parse(call("?r=quanThread/hotList", param), new TypeToken<ArrayList<CircleTopicListAdapter.CircleTopicItemInfo>>() {
        }.getType());
    }

    public static PageDataInfo.FriendsOpusListInfoV2 getMyOpusListInfo(JSONObject param) {
        Answer answer = call("?r=Article/MyTimeline", param);
        PageDataInfo.FriendsOpusListInfoV2 info = new PageDataInfo.FriendsOpusListInfoV2();
        ArrayList<PageDataInfo.OpusArticleInfo> list = parse(answer, new TypeToken<ArrayList<PageDataInfo.OpusArticleInfo>>() {
        }.getType());
        if (list != null) {
            info.mOpusList = list;
            synchronized (cache) {
                // The key prefers art_user_id and falls back to user_id, so {"user_id":"7"} gives
                // opus_7; with neither key it is just opus_. param must not be null here, because
                // it is read after the request.
                cache.put("opus_" + param.optString("art_user_id", param.optString("user_id")), gson.toJson(list));
            }
        }
        return withStatus(info, answer);
    }

    /** Someone's profile (route UserVisitor/MasterDetail, its user_info_reform); kept for getUserInfoCache. */
    public static MyInfo getSomeOneInfo(JSONObject param) {
        Answer answer = call("?r=UserVisitor/MasterDetail", param);
        // The profile sits under result.user_info_reform; a missing or non-object value there
        // gives null without parsing.
        JsonElement user = answer.result != null && answer.result.isJsonObject() ? answer.result.getAsJsonObject().get("user_info_reform") : null;
        MyInfo info = user != null && user.isJsonObject() ? parse(answer, user, MyInfo.class) : null;
        if (info != null) {
            synchronized (cache) {
                cache.put("info_" + param.optString("user_id"), gson.toJson(info));
            }
        }
        // On failure info is null and stays null, so the caller gets no code. param must not be
        // null, since user_id is read for the cache key.
        return withStatus(info, answer);
    }

    /** Someone's profile as last loaded by getSomeOneInfo, or null. */
    public static MyInfo getUserInfoCache(String userId) {
        String json;
        synchronized (cache) {
            json = cache.get("info_" + userId);
        }
        return json == null ? null : gson.fromJson(json, MyInfo.class);
    }

    /** The signed-in user's own profile (route UiMine/Index, its mine.data.userinfo). */
    public static MyInfo getUiMine(JSONObject param) {
        Answer answer = call("?r=UiMine/Index", param);
        JsonElement user = null;
        // Walks result.mine.data.userinfo and stops at the first level that is missing or not an
        // object; any break gives null. Unlike getSomeOneInfo, nothing is cached.
        if (answer.result != null && answer.result.isJsonObject()) {
            JsonElement mine = answer.result.getAsJsonObject().get("mine");
            JsonElement data = mine != null && mine.isJsonObject() ? mine.getAsJsonObject().get("data") : null;
            user = data != null && data.isJsonObject() ? data.getAsJsonObject().get("userinfo") : null;
        }
        return withStatus(user != null && user.isJsonObject() ? parse(answer, user, MyInfo.class) : null, answer);
    }

    /**
     * Maps a part already picked out of the result and checks only code; a null part makes Gson
     * return null.
     */
    private static <T> T parse(Answer answer, JsonElement part, Type type) {
        if (answer.code != 0) {
            return null;
        }
        try {
            return gson.fromJson(part, type);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The works of a user as last loaded by getMyOpusListInfo, or null. */
    public static PageDataInfo.FriendsOpusListInfoV2 getMyOpusListInfoCache(String userId) {
        String json;
        synchronized (cache) {
            json = cache.get("opus_" + userId);
        }
        if (json == null) {
            return null;
        }
        PageDataInfo.FriendsOpusListInfoV2 info = new PageDataInfo.FriendsOpusListInfoV2();
        info.mOpusList = gson.fromJson(json, new TypeToken<ArrayList<PageDataInfo.OpusArticleInfo>>() {
        }.getType());
        info.code = 0;
        return info;
    }

    public static PageDataInfo.FriendsOpusListInfoV2 getMineLikeList(JSONObject param) {
        Answer answer = call("?r=Article/MyLove", param);
        PageDataInfo.FriendsOpusListInfoV2 info = new PageDataInfo.FriendsOpusListInfoV2();
        ArrayList<PageDataInfo.OpusArticleInfo> list = parse(answer, new TypeToken<ArrayList<PageDataInfo.OpusArticleInfo>>() {
        }.getType());
        if (list != null) {
            info.mOpusList = list;
        }
        return withStatus(info, answer);
    }

    public static String getFansCount(JSONObject param) {
        Answer answer = call("?r=Friend/GetFanList", param);
        // A failure, a missing result or a non-array result gives null, so null means unknown, not
        // zero.
        if (answer.code != 0 || answer.result == null || !answer.result.isJsonArray()) {
            return null;
        }
        // The count is the array's length, so three entries give "3".
        return String.valueOf(answer.result.getAsJsonArray().size());
    }

    public static ArrayList<PageDataInfo.OpusPostInfo> getOfficialPostList(JSONObject param) {
        return parse(call("?r=quanThread/officialList", param), new TypeToken<ArrayList<PageDataInfo.OpusPostInfo>>() {
        }.getType());
    }

    public static PageDataInfo.RecommendTopic getRecommendTopicInfo(JSONObject param) {
        Answer answer = call("?r=Topic/GetTitleList", param);
        PageDataInfo.RecommendTopic info = parse(answer, PageDataInfo.RecommendTopic.class);
        // Never null: an unreadable result gives an empty RecommendTopic holding the status.
        return withStatus(info == null ? new PageDataInfo.RecommendTopic() : info, answer);
    }

    public static ArrayList<PageDataInfo.TopicInfo> searchTopicList(JSONObject param) {
        return parse(call("?r=Topic/SearchByTopicTitle", param), new TypeToken<ArrayList<PageDataInfo.TopicInfo>>() {
        }.getType());
    }

    public static ArrayList<PageDataInfo.HomePageTagData> getHomePageTagsService(JSONObject param) {
        return parse(call("?r=Topic/GetTagList", param), new TypeToken<ArrayList<PageDataInfo.HomePageTagData>>() {
        }.getType());
    }

    // ------------------------------------------------------------------ circles and threads

    public static CircleInfo.AllCirclePageInfo getAllTagCircleListInfo(JSONObject param) {
        return parse(call("?r=quan/allTagList", param), CircleInfo.AllCirclePageInfo.class);
    }

    public static CircleInfo.NCirclePageInfo getAllCircleListByTag(JSONObject param) {
        return parse(call("?r=quan/listByTag", param), CircleInfo.NCirclePageInfo.class);
    }

    public static CircleInfo.ContainHotThreadInfo getSingleHotByTag(JSONObject param, String tagId) {
        try {
            // Writes into the caller's own param, so the caller's object keeps qtag_id after the
            // call; a null tagId removes the key, and a null param throws.
            param.put("qtag_id", tagId);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return parse(call("?r=quanThread/hotByTag", param), CircleInfo.ContainHotThreadInfo.class);
    }

    public static CircleInfo.CircleMemberContainer getMemberListInfo(JSONObject param) {
        return parse(call("?r=quan/memberList", param), CircleInfo.CircleMemberContainer.class);
    }

    public static CircleInfo.YONSuccessInfo quitCircle(JSONObject param) {
        return yon("?r=quan/quit", param);
    }

    public static CircleInfo.YONSuccessInfo getExitQuanName(JSONObject param) {
        return yon("?r=quan/checkName", param);
    }

    public static String linkToCircleQa(JSONObject param) {
        Answer answer = call("?r=quan/qaLink", param);
        // Returns the string only for a successful primitive result; everything else gives an
        // empty string, never null.
        return answer.code == 0 && answer.result != null && answer.result.isJsonPrimitive() ? answer.result.getAsString() : "";
    }

    public static CircleInfo.MainAndReplayThread getMainAndReplay(JSONObject param) {
        return thread("?r=quanThread/detailPages", param);
    }

    public static CircleInfo.MainAndReplayThread getReplyList(JSONObject param) {
        return thread("?r=quanThread/getReplyList", param);
    }

    private static CircleInfo.MainAndReplayThread thread(String route, JSONObject param) {
        Answer answer = call(route, param);
        CircleInfo.MainAndReplayThread info = parse(answer, CircleInfo.MainAndReplayThread.class);
        if (info == null) {
            info = new CircleInfo.MainAndReplayThread();
        }
        // A fresh codeInfo always replaces any that Gson read, so it holds the envelope's status
        // even on failure, and the method never returns null.
        info.codeInfo = new CircleInfo.YONSuccessInfo();
        info.codeInfo.code = answer.code;
        info.codeInfo.message = answer.msg;
        return info;
    }

    public static CircleInfo.YONSuccessInfo deleteNote(JSONObject param) {
        return yon("?r=quanThread/destroy", param);
    }

    public static CircleInfo.YONSuccessInfo collectThread(JSONObject param) {
        return yon("?r=quanThread/CollectThread", param);
    }

    public static CircleInfo.YONSuccessInfo cancelCollectThread(JSONObject param) {
        return yon("?r=quanThread/CancelCollect", param);
    }

    public static CircleInfo.YONSuccessInfo setThreadTop(JSONObject param) {
        return yon("?r=quanThread/setTop", param);
    }

    public static CircleInfo.YONSuccessInfo cancleThreadTop(JSONObject param) {
        return yon("?r=quanThread/cancelTop", param);
    }

    public static CircleInfo.YONSuccessInfo incrThreadLike(JSONObject param) {
        return yon("?r=quanThread/incrThreadLike", param);
    }

    public static CircleInfo.YONSuccessInfo decrThreadLike(JSONObject param) {
        return yon("?r=quanThread/decrThreadLike", param);
    }

    // ------------------------------------------------------------------ activities

    public static List<PageDataInfo.OpusArticleInfo> getActivityListInfo(JSONObject param) {
        return parse(call("?r=activity/activity/GetArticleListByTopic", param), new TypeToken<List<PageDataInfo.OpusArticleInfo>>() {
        }.getType());
    }

    public static CircleInfo.ActivityDetailInfo getActivityDetailInfo(JSONObject param) {
        Answer answer = call("?r=activity/activity/GetDetail", param);
        CircleInfo.ActivityDetailInfo info = parse(answer, CircleInfo.ActivityDetailInfo.class);
        if (info == null) {
            info = new CircleInfo.ActivityDetailInfo();
        }
        // Same pattern as thread: never null, and the status always goes into a new codeInfo.
        info.codeInfo = new CircleInfo.YONSuccessInfo();
        info.codeInfo.code = answer.code;
        info.codeInfo.message = answer.msg;
        return info;
    }

    public static List<CircleInfo.ActivityListByCircle> getActivityListByCircle(JSONObject param) {
        return parse(call("?r=activity/activity/listByQuan", param), new TypeToken<List<CircleInfo.ActivityListByCircle>>() {
        }.getType());
    }
}
