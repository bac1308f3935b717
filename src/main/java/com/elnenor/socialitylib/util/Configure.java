/*
 * Persists the signed-in user's details, app settings, storage credentials and counters as
 * key/value pairs through SharePreferenceUtils: each setter writes one fixed key, and the matching
 * getter reads that key back with a default. The default is "" for strings and a per-key value for
 * booleans and ints. Getters cast the returned Object to the type of their default, so a key has
 * to be written with that same type or the cast throws ClassCastException. queryHelpFlag and
 * clearHelpFlag share one string key that holds a list. clearLoginInfo wipes the per-user keys
 * together with the IM token store and the page cache.
 */
package com.elnenor.socialitylib.util;

import android.content.Context;

import com.elnenor.socialitylib.mqttchat.ImAliyunTokenSp;

public class Configure {

    /**
     * 用户登录后授权
     *
     * @param value
     */
    public static void setAccessToken(Context context, String value) {
        // Stored under "token"; clearLoginInfo removes it, so getAccessToken returns "" from then
        // until this is called again.
        SharePreferenceUtils.put(context, "token", value);
    }

    public static String getAccessToken(Context context) {
        return (String) SharePreferenceUtils.get(context, "token", "");
    }

    public static void setUserId(Context context, String value) {
        SharePreferenceUtils.put(context, "userid", value);
    }

    public static String getUserId(Context context) {
        return (String) SharePreferenceUtils.get(context, "userid", "");
    }

    /**
     * AppUserSex and UserSex in the next pair are separate keys, and writing one leaves the other
     * unchanged.
     */
    public static void setAppUserSex(Context context, String value) {
        SharePreferenceUtils.put(context, "AppUserSex", value);
    }

    public static String getAppUserSex(Context context) {
        return (String) SharePreferenceUtils.get(context, "AppUserSex", "");
    }

    public static void setUserSex(Context context, String value) {
        SharePreferenceUtils.put(context, "UserSex", value);
    }

    public static String getUserSex(Context context) {
        return (String) SharePreferenceUtils.get(context, "UserSex", "");
    }

    public static void setUserName(Context context, String value) {
        SharePreferenceUtils.put(context, "username", value);
    }

    public static String getUserName(Context context) {
        return (String) SharePreferenceUtils.get(context, "username", "");
    }


    public static void setAPPName(Context context, String value) {
        SharePreferenceUtils.put(context, "APPName", value);
    }

    public static String getAPPName(Context context) {
        return (String) SharePreferenceUtils.get(context, "APPName", "");
    }


    public static void setAPPVersion(Context context, String value) {
        SharePreferenceUtils.put(context, "APPVersion", value);
    }

    public static String getAPPVersion(Context context) {
        return (String) SharePreferenceUtils.get(context, "APPVersion", "");
    }

    /**
     * The key keeps the spelling "APPEnviroment", so reads and writes have to use this exact
     * string; clearLoginInfo leaves it in place, as it does APPName and APPVersion.
     */
    public static void setAPPEnviroment(Context context, String value) {
        SharePreferenceUtils.put(context, "APPEnviroment", value);
    }

    public static String getAPPEnviroment(Context context) {
        return (String) SharePreferenceUtils.get(context, "APPEnviroment", "");
    }

    public static void setVibrateState(Context context, boolean value) {
        SharePreferenceUtils.put(context, "vibratestate", value);
    }

    /**
     * Defaults to true, so vibration counts as on until it is set to false; clearLoginInfo removes
     * the key, which makes it read true again.
     */
    public static boolean getVibrateState(Context context) {
        return (boolean) SharePreferenceUtils.get(context, "vibratestate", true);
    }

    public static void setSoundState(Context context, boolean value) {
        SharePreferenceUtils.put(context, "soundstate", value);
    }

    /**
     * Same default and reset as the vibrate flag: on until false is stored.
     */
    public static boolean getSoundState(Context context) {
        return (boolean) SharePreferenceUtils.get(context, "soundstate", true);
    }

    public static void setAPPNoticeState(Context context, boolean value) {
        SharePreferenceUtils.put(context, "APPNoticeState", value);
    }

    /**
     * Defaults to true; after clearLoginInfo, this flag and DateNoticeState both read true again.
     */
    public static boolean getAPPNoticeState(Context context) {
        return (boolean) SharePreferenceUtils.get(context, "APPNoticeState", true);
    }

    public static void setDateNoticeState(Context context, boolean value) {
        SharePreferenceUtils.put(context, "DateNoticeState", value);
    }

    public static boolean getDateNoticeState(Context context) {
        return (boolean) SharePreferenceUtils.get(context, "DateNoticeState", true);
    }

    public static void setConstactState(Context context, boolean value) {
        SharePreferenceUtils.put(context, "constactstate", value);
    }

    /**
     * Unlike the notice and sound flags, this defaults to false, and so does sameconstactstate
     * below.
     */
    public static boolean getConstactState(Context context) {
        return (boolean) SharePreferenceUtils.get(context, "constactstate", false);
    }

    public static void setSameConstactState(Context context, boolean value) {
        SharePreferenceUtils.put(context, "sameconstactstate", value);
    }

    public static boolean getSameConstactState(Context context) {
        return (boolean) SharePreferenceUtils.get(context, "sameconstactstate", false);
    }

    /**
     * The key ends in an underscore, "ShowFlag_", and it is not among the keys that clearLoginInfo
     * removes.
     */
    public static void setShowFlag(Context context, String value) {
        SharePreferenceUtils.put(context, "ShowFlag_", value);
    }

    public static String getShowFlag(Context context) {
        return (String) SharePreferenceUtils.get(context, "ShowFlag_", "");
    }

    public static void setUserIcon(Context context, String value) {
        SharePreferenceUtils.put(context, "UserIcon", value);
    }

    public static String getUserIcon(Context context) {
        return (String) SharePreferenceUtils.get(context, "UserIcon", "");
    }

    /**
     * clearLoginInfo removes accessKeyId, while accessKeySecret, Expiration, SecurityToken,
     * BucketName and Endpoint below are kept.
     */
    public static void setAccessKeyId(Context context, String value) {
        SharePreferenceUtils.put(context, "accessKeyId", value);
    }

    public static String getAccessKeyId(Context context) {
        return (String) SharePreferenceUtils.get(context, "accessKeyId", "");
    }

    public static void setAccessKeySecret(Context context, String value) {
        SharePreferenceUtils.put(context, "accessKeySecret", value);
    }

    public static String getAccessKeySecret(Context context) {
        return (String) SharePreferenceUtils.get(context, "accessKeySecret", "");
    }

    /**
     * Expiration is kept as whatever string the caller passes; nothing here parses or checks it.
     */
    public static void setExpiration(Context context, String value) {
        SharePreferenceUtils.put(context, "Expiration", value);
    }

    public static String getExpiration(Context context) {
        return (String) SharePreferenceUtils.get(context, "Expiration", "");
    }

    public static void setSecurityToken(Context context, String value) {
        SharePreferenceUtils.put(context, "SecurityToken", value);
    }

    public static String getSecurityToken(Context context) {
        return (String) SharePreferenceUtils.get(context, "SecurityToken", "");
    }

    public static void setBucketName(Context context, String value) {
        SharePreferenceUtils.put(context, "BucketName", value);
    }

    public static String getBucketName(Context context) {
        return (String) SharePreferenceUtils.get(context, "BucketName", "");
    }

    public static void setEndpoint(Context context, String value) {
        SharePreferenceUtils.put(context, "Endpoint", value);
    }

    public static String getEndpoint(Context context) {
        return (String) SharePreferenceUtils.get(context, "Endpoint", "");
    }


    /**
     * Returns true when clearHelpFlag has not yet recorded value. HelpFlag holds names that are
     * each followed by a colon, e.g. "home:chat:". Querying "home" searches for "home:", finds it
     * and returns false, while "mine" returns true. The search is a plain substring match, so with
     * "chat:" stored, "at" also reads as recorded.
     */
    public static boolean queryHelpFlag(Context context, String value) {
        String help = (String) SharePreferenceUtils.get(context, "HelpFlag", "");
        if (help.indexOf(value + ":") == -1) {
            return true;
        }
        return false;
    }

    /**
     * Appends value plus a colon to HelpFlag, after which queryHelpFlag returns false for it; e.g.
     * "" becomes "home:" after "home", then "home:chat:" after "chat".
     */
    public static void clearHelpFlag(Context context, String value) {
        String help = (String) SharePreferenceUtils.get(context, "HelpFlag", "");
        // The check stops a second call with the same value from appending a duplicate entry;
        // clearLoginInfo does not remove HelpFlag, so the record outlives a logout.
        if (help.indexOf(value + ":") == -1) {
            help += value + ":";
            SharePreferenceUtils.put(context, "HelpFlag", help);
        }
    }


    public static void setIntroduceText(Context context, String value) {
        SharePreferenceUtils.put(context, "IntroduceText", value);
    }

    public static String getIntroduceText(Context context) {
        return (String) SharePreferenceUtils.get(context, "IntroduceText", "");
    }


    public static void setMatchSex(Context context, int value) {
        SharePreferenceUtils.put(context, "MatchSex", value);
    }

    /**
     * Defaults to 0 when the key was never written or after clearLoginInfo.
     */
    public static int getMatchSex(Context context) {
        return (int) SharePreferenceUtils.get(context, "MatchSex", 0);
    }

    public static void setMatchMode(Context context, int value) {
        SharePreferenceUtils.put(context, "MatchMode", value);
    }

    /**
     * The default here is 2, not 0 as for the other int getters; clearLoginInfo removes the key,
     * so this reads 2 again afterwards.
     */
    public static int getMatchMode(Context context) {
        return (int) SharePreferenceUtils.get(context, "MatchMode", 2);
    }

    public static void setEmotionId(Context context, String value) {
        SharePreferenceUtils.put(context, "EmotionId", value);
    }

    public static String getEmotionId(Context context) {
        return (String) SharePreferenceUtils.get(context, "EmotionId", "");
    }

    public static void setAllowMatchCount(Context context, int value) {
        SharePreferenceUtils.put(context, "AllowMatchCount", value);
    }

    public static int getAllowMatchCount(Context context) {
        return (int) SharePreferenceUtils.get(context, "AllowMatchCount", 0);
    }


    public static void setMessageNewsCount(Context context, int value) {
        SharePreferenceUtils.put(context, "MessageNewsCount", value);
    }

    public static int getMessageNewsCount(Context context) {
        return (int) SharePreferenceUtils.get(context, "MessageNewsCount", 0);
    }

    public static void setIsFillInfo(Context context, boolean value) {
        SharePreferenceUtils.put(context, "IsFillInfo", value);
    }

    /**
     * Stays false until it is set; the key is cleared with the login info.
     */
    public static boolean getIsFillInfo(Context context) {
        return (boolean) SharePreferenceUtils.get(context, "IsFillInfo", false);
    }

    /**
     * 清除登录信息
     */
    public static void clearLoginInfo(Context context) {
        // Removes twenty keys, each through a separate SharePreferenceUtils call. Keys not listed
        // here keep their values: APPName, APPVersion, APPEnviroment, ShowFlag_, HelpFlag, and the
        // storage keys other than accessKeyId. Getters for the removed keys fall back to their
        // defaults, so the notice, vibrate and sound flags read true and MatchMode reads 2.
        SharePreferenceUtils.remove(context, "userid");
        SharePreferenceUtils.remove(context, "token");
        SharePreferenceUtils.remove(context, "accessKeyId");
        SharePreferenceUtils.remove(context, "IntroduceText");
        SharePreferenceUtils.remove(context, "UserIcon");
        SharePreferenceUtils.remove(context, "MatchMode");
        SharePreferenceUtils.remove(context, "MatchSex");
        SharePreferenceUtils.remove(context, "EmotionId");
        SharePreferenceUtils.remove(context, "AllowMatchCount");
        SharePreferenceUtils.remove(context, "IsFillInfo");
        SharePreferenceUtils.remove(context, "APPNoticeState");
        SharePreferenceUtils.remove(context, "DateNoticeState");
        SharePreferenceUtils.remove(context, "sameconstactstate");
        SharePreferenceUtils.remove(context, "constactstate");
        SharePreferenceUtils.remove(context, "MessageNewsCount");
        SharePreferenceUtils.remove(context, "UserSex");
        SharePreferenceUtils.remove(context, "username");
        SharePreferenceUtils.remove(context, "AppUserSex");
        SharePreferenceUtils.remove(context, "vibratestate");
        SharePreferenceUtils.remove(context, "soundstate");
        // Also clears the IM token store and the cached mine-page object, which live outside the
        // keys listed above.
        ImAliyunTokenSp.clear(context);
        PageCacheUtils.clearPageCache(context);
    }
}
