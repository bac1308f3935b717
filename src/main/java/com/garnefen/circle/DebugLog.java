/*
 * Debug output helpers gated by one static flag. Because the static block sets the flag to false,
 * print and warn return without writing anything.
 */
package com.garnefen.circle;

import android.util.Log;

public class DebugLog {
	private static boolean debugEnabled;

	public static void print(String msg) {
		if (!debugEnabled) {
			return;
		} else {
			msg = msg == null ? "null" : msg;
			System.out.println(msg);
			return;
		}
	}

	public static void warn(String tag, String pid) {
		if (!debugEnabled) {
			return;
		} else {
			pid = pid == null ? "null" : pid;
			Log.w(tag, pid);
			return;
		}
	}

	static {
		debugEnabled = false;
	}
}
