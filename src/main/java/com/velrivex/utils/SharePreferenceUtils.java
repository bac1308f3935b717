/*
 * Reads and writes boolean flags in the "user_habit_file" preferences file through
 * SharedPrefsUtils.
 */
package com.velrivex.utils;

import android.content.Context;

/**
 * 社区播放器等的简单开关（如列表视频的声音），存在社区的用户习惯文件里
 */
public class SharePreferenceUtils {

	private static final String FILE = "user_habit_file";

	public static boolean get(Context context, String key, boolean defaultValue) {
		// The cast assumes the value stored under this key is a Boolean.
		return (Boolean) SharedPrefsUtils.getPrefValue(context, FILE, key, defaultValue);
	}

	public static void put(Context context, String key, boolean value) {
		SharedPrefsUtils.putPrefValue(context, FILE, key, value);
	}
}
