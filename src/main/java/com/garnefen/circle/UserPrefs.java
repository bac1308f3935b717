/*
 * Wraps SharedPrefsUtils with typed getters and setters for the user's session and app settings,
 * each under a fixed key and returning a fixed default when unset. Session values such as token,
 * user id and phone number go to the user data store. Server-driven and habit settings go to the
 * named files "app_ui_config_file", "app_ui_station" and "user_habit_file". Guide flags share one
 * string in "guide_status_file", each stored as a key followed by a colon. AppConfigFetcher writes
 * the config values here after each successful fetch, and the login checks build on the user id,
 * token and phone getters.
 */
package com.garnefen.circle;

import android.content.Context;
import android.text.TextUtils;

import com.velrivex.common.bean.AppUiConfig;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.SharedPrefsUtils;

import java.util.List;

public class UserPrefs {
    /**
     * Stricter than hasLoginInfo: a user with id and token but no phone number counts as not
     * logged in.
     */
    public static boolean isLoggedIn(Context context) {
        return hasLoginInfo(context) && !TextUtils.isEmpty(getPhoneNumber(context));
    }

    /**
     * Both getters default to "", so a missing key and an empty stored value are treated alike.
     */
    public static boolean hasLoginInfo(Context context) {
        String userId = getUserId(context);
        String token = getToken(context);
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token);
    }

    /**
     * True only for a user with id and token but no phone, whose "mine_red_dot_switch" key is
     * absent from the guide status string, on a channel that CommonUtils does not mark as special.
     */
    public static boolean shouldShowMineRedDot(Context context) {
        return isGuideShown(context, "mine_red_dot_switch")
                && TextUtils.isEmpty(getPhoneNumber(context))
                && hasLoginInfo(context)
                && !CommonUtils.isSpecialChannel(context);
    }

    /**
     * Removes the session fields plus goods_manage and tao_token from the config file, and clears
     * the two bind-phone guide keys; other keys such as vip and kol are left in place.
     */
    public static void clearUserData(Context context) {
        SharedPrefsUtils.removeUserDataValue(context, "token");
        SharedPrefsUtils.removeUserDataValue(context, "user_id");
        SharedPrefsUtils.removeUserDataValue(context, "refreshToken");
        SharedPrefsUtils.removeUserDataValue(context, "nickname");
        SharedPrefsUtils.removeUserDataValue(context, "APPName");
        SharedPrefsUtils.removeUserDataValue(context, "APPVersion");
        SharedPrefsUtils.removeUserDataValue(context, "APPEnvironment");
        SharedPrefsUtils.removeUserDataValue(context, "UserIcon");
        SharedPrefsUtils.removeUserDataValue(context, "locationId");
        SharedPrefsUtils.removeUserDataValue(context, "locationName");
        SharedPrefsUtils.removeUserDataValue(context, "sex");
        SharedPrefsUtils.removeUserDataValue(context, "latitude");
        SharedPrefsUtils.removeUserDataValue(context, "longitude");
        SharedPrefsUtils.removeUserDataValue(context, "notice_count_data");
        SharedPrefsUtils.removeUserDataValue(context, "phoneNumber");
        SharedPrefsUtils.removeUserDataValue(context, "isNewUser");
        SharedPrefsUtils.removeUserData(context, "app_ui_config_file", "goods_manage");
        SharedPrefsUtils.removeUserData(context, "app_ui_config_file", "tao_token");
        removeGuideStatus(context, "cmt_check_bind_phone");
        removeGuideStatus(context, "publish_bind_phone");
    }

    public static String getToken(Context context) {
        return (String) SharedPrefsUtils.getUserData(context, "token", "");
    }

    public static void setToken(Context context, String str) {
        SharedPrefsUtils.setUserData(context, "token", str);
    }

    public static String getUserId(Context context) {
        return (String) SharedPrefsUtils.getUserData(context, "user_id", "");
    }

    public static void setUserId(Context context, String str) {
        SharedPrefsUtils.setUserData(context, "user_id", str);
    }

    public static String getPhoneNumber(Context context) {
        return (String) SharedPrefsUtils.getUserData(context, "phoneNumber", "");
    }

    public static void setPhoneNumber(Context context, String str) {
        // A phone number of "0" is stored as "", so isLoggedIn treats it as no phone.
        SharedPrefsUtils.setUserData(context, "phoneNumber", "0".equals(str) ? "" : str);
    }

    public static String getNickname(Context context) {
        return (String) SharedPrefsUtils.getUserData(context, "nickname", "");
    }

    public static void setNickname(Context context, String str) {
        SharedPrefsUtils.setUserData(context, "nickname", str);
    }

    public static String getVip(Context context) {
        // Unlike most string getters here, the default is "0" rather than "".
        return (String) SharedPrefsUtils.getUserData(context, "vip", "0");
    }

    public static void setVip(Context context, String str) {
        SharedPrefsUtils.setUserData(context, "vip", str);
    }

    public static String getUserIcon(Context context) {
        return (String) SharedPrefsUtils.getUserData(context, "UserIcon", "");
    }

    public static void setUserIcon(Context context, String str) {
        SharedPrefsUtils.setUserData(context, "UserIcon", str);
    }

    public static String getSex(Context context) {
        return (String) SharedPrefsUtils.getUserData(context, "sex", "");
    }

    public static void setSex(Context context, String str) {
        SharedPrefsUtils.setUserData(context, "sex", str);
    }

    public static String getLatitude(Context context) {
        return (String) SharedPrefsUtils.getUserData(context, "latitude", "");
    }

    public static String getLongitude(Context context) {
        return (String) SharedPrefsUtils.getUserData(context, "longitude", "");
    }

    public static void setRefreshToken(Context context, String str) {
        SharedPrefsUtils.setUserData(context, "refreshToken", str);
    }

    /**
     * Defaults to false when the key was never written.
     */
    public static boolean isNewUser(Context context) {
        return ((Boolean) SharedPrefsUtils.getUserData(context, "isNewUser", false)).booleanValue();
    }

    public static void setNewUser(Context context, boolean newUser) {
        SharedPrefsUtils.setUserData(context, "isNewUser", newUser);
    }

    public static void setAppUiConfig(Context context, AppUiConfig appUiConfig) {
        // Stores the whole object under one key; getAppUiConfig reads it back.
        SharedPrefsUtils.putUserData(context, appUiConfig, "app_uiconfig_data");
    }

    /**
     * Returns null both when nothing is stored and when the stored value is of another type.
     */
    public static AppUiConfig getAppUiConfig(Context context) {
        Object userDataValue = SharedPrefsUtils.getUserDataValue(context, "app_uiconfig_data");
        if (userDataValue instanceof AppUiConfig) {
            return (AppUiConfig) userDataValue;
        }
        return null;
    }

    public static void setWechatShareButton(Context context, String wechat_share_button) {
        SharedPrefsUtils.putPrefValue(context, "app_ui_config_file", "wechat_share_button", wechat_share_button);
    }

    public static void setDarenApplyButton(Context context, String str) {
        SharedPrefsUtils.putPrefValue(context, "app_ui_config_file", "daren_apply_button", str);
    }

    /**
     * A null or empty list keeps the previously stored text; otherwise items are joined with
     * commas, so ["a", "b"] is stored as "a,b".
     */
    public static void setLikeTextArr(Context context, List<String> list) {
        if (list == null || list.size() < 1) {
            return;
        }
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(list.get(0));
        for (int i = 1; i < list.size(); i++) {
            stringBuffer.append(",");
            stringBuffer.append(list.get(i));
        }
        SharedPrefsUtils.putPrefValue(context, "app_ui_config_file", "like_text_arr", stringBuffer.toString());
    }

    /**
     * Returns null for an empty or unset value; an item that itself held a comma comes back split
     * into two.
     */
    public static String[] getLikeTextArr(Context context) {
        String str = (String) SharedPrefsUtils.getPrefValue(context, "app_ui_config_file", "like_text_arr", "");
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return str.split(",");
    }

    /**
     * Falls back to a fixed text when no list is stored.
     */
    public static String getRandomLikeText(Context context) {
        String[] likeTextArr = getLikeTextArr(context);
        if (likeTextArr == null || likeTextArr.length <= 0) {
            return "点赞成功";
        }
        // Math.random() is in [0, 1), so the index runs from 0 to length - 1; with 3 items, 0.99
        // gives index 2.
        return likeTextArr[(int) (Math.random() * likeTextArr.length)];
    }

    public static String getPrivacyPolicyVersion(Context context) {
        return (String) SharedPrefsUtils.getPrefValue(context, "app_ui_config_file", "PrivacyPolicyVersion", "");
    }

    public static void setPrivacyPolicyVersion(Context context, String str) {
        SharedPrefsUtils.putPrefValue(context, "app_ui_config_file", "PrivacyPolicyVersion", str);
    }

    public static void setKol(Context context, String str) {
        SharedPrefsUtils.setUserData(context, "kol", str);
    }

    public static String getKol(Context context) {
        return (String) SharedPrefsUtils.getUserData(context, "kol", "0");
    }

    /**
     * Appends "key:" only when it is not already present, so repeated calls leave a single entry;
     * "" becomes "a:" for key "a".
     */
    public static void addGuideStatus(Context context, String str) {
        String status = (String) SharedPrefsUtils.getPrefValue(context, "guide_status_file", "status", "");
        if (!status.contains(str + ":")) {
            status = status + str + ":";
        }
        SharedPrefsUtils.putPrefValue(context, "guide_status_file", "status", status);
    }

    /**
     * Only the first match is replaced, which is enough because addGuideStatus never stores a key
     * twice.
     */
    public static void removeGuideStatus(Context context, String str) {
        String status = (String) SharedPrefsUtils.getPrefValue(context, "guide_status_file", "status", "");
        if (status.contains(str + ":")) {
            SharedPrefsUtils.putPrefValue(context, "guide_status_file", "status", status.replaceFirst(str + ":", ""));
        }
    }

    /**
     * Returns true when the key is absent, that is before addGuideStatus and after
     * removeGuideStatus; status "x:" with key "y" gives true.
     */
    public static boolean isGuideShown(Context context, String str) {
        String status = (String) SharedPrefsUtils.getPrefValue(context, "guide_status_file", "status", "");
        return TextUtils.isEmpty(status) || !status.contains(str + ":");
    }

    public static void setAutoLocation(Context context, boolean autoLocation) {
        SharedPrefsUtils.putPrefValue(context, "user_habit_file", "autoLocation", Boolean.valueOf(autoLocation));
    }

    /**
     * Defaults to true when the user never set it.
     */
    public static boolean isAutoLocation(Context context) {
        return ((Boolean) SharedPrefsUtils.getPrefValue(context, "user_habit_file", "autoLocation", true)).booleanValue();
    }

    public static void setDynamicGuideTipsTime(Context context, long time) {
        SharedPrefsUtils.putPrefValue(context, "user_habit_file", "dynamic_guide_tips_time", Long.valueOf(time));
    }

    /**
     * The stored value must be a Long, matching the Long written by the setter, or the cast fails.
     */
    public static long getDynamicGuideTipsTime(Context context) {
        return ((Long) SharedPrefsUtils.getPrefValue(context, "user_habit_file", "dynamic_guide_tips_time", 0L)).longValue();
    }

    public static void setVisitor(Context context, boolean visitor) {
        SharedPrefsUtils.putPrefValue(context, "user_habit_file", "isVisitor", Boolean.valueOf(visitor));
    }

    public static boolean isVisitor(Context context) {
        return ((Boolean) SharedPrefsUtils.getPrefValue(context, "user_habit_file", "isVisitor", false)).booleanValue();
    }

    public static void setFullRecommendOpusId(Context context, int opusId) {
        SharedPrefsUtils.putPrefValue(context, "user_habit_file", "full_recommend_opus_id", Integer.valueOf(opusId));
    }

    public static int getFullRecommendOpusId(Context context) {
        return ((Integer) SharedPrefsUtils.getPrefValue(context, "user_habit_file", "full_recommend_opus_id", 0)).intValue();
    }

    /**
     * Holds the activity_red_dot value from the app config; 0 when never fetched.
     */
    public static int getTimestamp(Context context) {
        return ((Integer) SharedPrefsUtils.getPrefValue(context, "app_ui_config_file", "timestamp", 0)).intValue();
    }

    public static void setTimestamp(Context context, int timestamp) {
        SharedPrefsUtils.putPrefValue(context, "app_ui_config_file", "timestamp", Integer.valueOf(timestamp));
    }

    /**
     * A separate key from timestamp, written only through setTimestampOld.
     */
    public static int getTimestampOld(Context context) {
        return ((Integer) SharedPrefsUtils.getPrefValue(context, "app_ui_config_file", "timestamp_old", 0)).intValue();
    }

    public static void setTimestampOld(Context context, int timestamp) {
        SharedPrefsUtils.putPrefValue(context, "app_ui_config_file", "timestamp_old", Integer.valueOf(timestamp));
    }

    /**
     * Defaults to 1 before the first config fetch stores recommend_or_follow here.
     */
    public static int getShowIndex(Context context) {
        return ((Integer) SharedPrefsUtils.getPrefValue(context, "app_ui_config_file", "showIndex", 1)).intValue();
    }

    public static void setShowIndex(Context context, int index) {
        SharedPrefsUtils.putPrefValue(context, "app_ui_config_file", "showIndex", Integer.valueOf(index));
    }

    public static void setGoodsManage(Context context, int goodsManage) {
        SharedPrefsUtils.putPrefValue(context, "app_ui_config_file", "goods_manage", Integer.valueOf(goodsManage));
    }

    public static void setTaoToken(Context context, int taoToken) {
        SharedPrefsUtils.putPrefValue(context, "app_ui_config_file", "tao_token", Integer.valueOf(taoToken));
    }

    /**
     * Lives in "app_ui_station" rather than the config file, and defaults to false so the icon
     * stays hidden before any fetch.
     */
    public static boolean isCreatePageTagNewIconVisible(Context context) {
        return ((Boolean) SharedPrefsUtils.getPrefValue(context, "app_ui_station", "create_page_tag_new_icon_visibility", false)).booleanValue();
    }

    public static void setCreatePageTagNewIconVisibility(Context context, boolean visible) {
        SharedPrefsUtils.putPrefValue(context, "app_ui_station", "create_page_tag_new_icon_visibility", Boolean.valueOf(visible));
    }

    /**
     * The default 0 is what AppConfigFetcher reads as "no tag time seen yet", which always shows
     * the icon.
     */
    public static int getCreatePageTagTime(Context context) {
        return ((Integer) SharedPrefsUtils.getPrefValue(context, "app_ui_config_file", "create_page_tag_time", 0)).intValue();
    }

    public static void setCreatePageTagTime(Context context, int time) {
        SharedPrefsUtils.putPrefValue(context, "app_ui_config_file", "create_page_tag_time", Integer.valueOf(time));
    }

    public static String getCreatePageTagText(Context context) {
        return (String) SharedPrefsUtils.getPrefValue(context, "app_ui_config_file", "create_page_tag_text", "");
    }

    public static void setCreatePageTagText(Context context, String str) {
        SharedPrefsUtils.putPrefValue(context, "app_ui_config_file", "create_page_tag_text", str);
    }

    /**
     * Defaults to "0" when the config has never been fetched.
     */
    public static String getWechatShareButton(Context context) {
        return (String) SharedPrefsUtils.getPrefValue(context, "app_ui_config_file", "wechat_share_button", "0");
    }
}
