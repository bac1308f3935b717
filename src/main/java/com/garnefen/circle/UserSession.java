/*
 * Reads the current user's profile from the stored user data through SharedPrefsUtils. Each field
 * falls back to an empty string, or "0" for vip, when absent. The auto-location habit is kept in
 * user_habit_file.
 */
package com.garnefen.circle;

import android.content.Context;

import com.velrivex.utils.SharedPrefsUtils;

/**
 * 社区里当前登录用户的资料（与 UserPrefs 同一份用户数据）
 */
public class UserSession {

	public static String getUserId(Context context) {
		// Each value is cast to String, so these keys must be stored as strings.
		return (String) SharedPrefsUtils.getUserData(context, "user_id", "");
	}

	public static String getNickname(Context context) {
		return (String) SharedPrefsUtils.getUserData(context, "nickname", "");
	}

	public static String getUserName(Context context) {
		// Same value as getNickname.
		return getNickname(context);
	}

	public static String getAvatar(Context context) {
		return (String) SharedPrefsUtils.getUserData(context, "UserIcon", "");
	}

	public static String getSex(Context context) {
		return (String) SharedPrefsUtils.getUserData(context, "sex", "");
	}

	/** 会员标记："1" 会员，"0" 不是 */
	public static String getVerifyState(Context context) {
		return (String) SharedPrefsUtils.getUserData(context, "vip", "0");
	}

	public static String getLatitude(Context context) {
		return (String) SharedPrefsUtils.getUserData(context, "latitude", "");
	}

	public static String getLongitude(Context context) {
		return (String) SharedPrefsUtils.getUserData(context, "longitude", "");
	}

	/** 发布时是否自动带上位置 */
	public static boolean isAutoLocation(Context context) {
		// Defaults to true when unset. setShowLocation writes the same key, and isLocationAllowed
		// is another name for this check.
		return (Boolean) SharedPrefsUtils.getPrefValue(context, "user_habit_file", "autoLocation", true);
	}

	public static boolean isLocationAllowed(Context context) {
		return isAutoLocation(context);
	}

	public static void setShowLocation(Context context, boolean show) {
		SharedPrefsUtils.putPrefValue(context, "user_habit_file", "autoLocation", show);
	}
}
