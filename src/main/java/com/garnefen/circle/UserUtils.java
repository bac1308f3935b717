/*
 * Answers user-state questions from the shared user data and preference files. Login needs both a
 * user id and a token, and phone binding needs a stored phone number. hasNewInfo combines these
 * with a flag and the channel. One-time flags live in a single string in guide_status_file, with
 * each set key appended and followed by a colon. Server settings are read from app_ui_config_file,
 * while the tag badge lives in app_ui_station.
 */
package com.garnefen.circle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrivex.common.bean.AppUiConfig;
import com.velrivex.utils.SharedPrefsUtils;

/**
 * 主应用与社区共用的用户状态（与 UserPrefs 同一份数据）：登录、手机绑定、位置、引导标记等
 */
public class UserUtils {

	public static String getUserId(Context context) {
		return (String) SharedPrefsUtils.getUserData(context, "user_id", "");
	}

	private static String getToken(Context context) {
		return (String) SharedPrefsUtils.getUserData(context, "token", "");
	}

	private static String getPhoneNumber(Context context) {
		return (String) SharedPrefsUtils.getUserData(context, "phoneNumber", "");
	}

	/** 有用户id和token */
	public static boolean isLogin(Context context) {
		// Both values must be non-empty. For example, a stored id with an empty token counts as
		// logged out.
		return !TextUtils.isEmpty(getUserId(context)) && !TextUtils.isEmpty(getToken(context));
	}

	public static boolean isPhoneBound(Context context) {
		return !TextUtils.isEmpty(getPhoneNumber(context));
	}

	/** 已登录且绑定了手机 */
	public static boolean isPhoneVerified(Context context) {
		return isLogin(context) && isPhoneBound(context);
	}

	/** 未登录先逛逛 */
	public static void setGuestMode(Context context, boolean guest) {
		SharedPrefsUtils.putPrefValue(context, "user_habit_file", "isVisitor", guest);
	}

	public static String getLatitude(Context context) {
		return (String) SharedPrefsUtils.getUserData(context, "latitude", "");
	}

	public static String getLongitude(Context context) {
		return (String) SharedPrefsUtils.getUserData(context, "longitude", "");
	}

	public static boolean isLocationEnabled(Context context) {
		// Same file and key as UserSession.isAutoLocation, defaulting to true. setLocationEnabled
		// writes it.
		return (Boolean) SharedPrefsUtils.getPrefValue(context, "user_habit_file", "autoLocation", true);
	}

	public static void setLocationEnabled(Context context, boolean enabled) {
		SharedPrefsUtils.putPrefValue(context, "user_habit_file", "autoLocation", enabled);
	}

	// ---------------- 引导与一次性标记（guide_status_file 里的 "key:" 列表） ----------------

	private static String getGuideStatus(Context context) {
		return (String) SharedPrefsUtils.getPrefValue(context, "guide_status_file", "status", "");
	}

	/** 标记是否已记下 */
	public static boolean getFlag(Context context, String key) {
		// True when "key:" occurs in the status string. For example, setting "a" then "b" on a
		// fresh store leaves "a:b:", and getFlag for "b" is then true.
		return getGuideStatus(context).contains(key + ":");
	}

	public static void setFlag(Context context, String key) {
		String status = getGuideStatus(context);
		// A key already present is not appended again, so repeat calls leave the string unchanged.
		// This class has no way to remove a flag.
		if (!status.contains(key + ":")) {
			SharedPrefsUtils.putPrefValue(context, "guide_status_file", "status", status + key + ":");
		}
	}

	/** 去绑定手机前记下了要发布（publish_bind_phone），绑定回来后直接发布 */
	public static boolean isAutoPublish(Context context) {
		return getFlag(context, "publish_bind_phone");
	}

	/** 我的页面的小红点：开关未关、已登录但还没绑定手机，且不是特殊渠道 */
	public static boolean hasNewInfo(Context context) {
		// The red dot shows only when all four checks hold. For example, a logged-in user with no
		// phone on an ordinary channel sees it until mine_red_dot_switch is set.
		return !getFlag(context, "mine_red_dot_switch")
				&& !isPhoneBound(context)
				&& isLogin(context)
				&& !isSpecialChannel(context);
	}

	private static boolean isSpecialChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// Only the exact channel value "_r1" counts. No meta-data, or a package that cannot be
			// found, counts as not special.
			return metaData != null && "_r1".equals(metaData.getString("MY_CHANNEL_VALUE", ""));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// ---------------- 服务端下发的界面配置（app_ui_config_file） ----------------

	public static AppUiConfig getAppUiConfig(Context context) {
		Object value = SharedPrefsUtils.getUserDataValue(context, "app_uiconfig_data");
		// Anything other than an AppUiConfig, null included, yields null.
		return value instanceof AppUiConfig ? (AppUiConfig) value : null;
	}

	/** 商家状态：1 开通了商品管理 */
	public static int getMerchantState(Context context) {
		// Cast to Integer, so the stored value must be an int. It is 0 when absent.
		return (Integer) SharedPrefsUtils.getPrefValue(context, "app_ui_config_file", "goods_manage", 0);
	}

	/** 发布时能否挂商品：1 可以 */
	public static int getGoodsPermission(Context context) {
		return (Integer) SharedPrefsUtils.getPrefValue(context, "app_ui_config_file", "tao_token", 0);
	}

	/** 发布页标签入口的提示文字 */
	public static String getTagTips(Context context) {
		return (String) SharedPrefsUtils.getPrefValue(context, "app_ui_config_file", "create_page_tag_text", "");
	}

	public static boolean isTagNew(Context context) {
		// This badge flag sits in app_ui_station rather than app_ui_config_file, and defaults to
		// hidden.
		return (Boolean) SharedPrefsUtils.getPrefValue(context, "app_ui_station", "create_page_tag_new_icon_visibility", false);
	}

	public static void setTagNew(Context context, boolean isNew) {
		SharedPrefsUtils.putPrefValue(context, "app_ui_station", "create_page_tag_new_icon_visibility", isNew);
	}
}
