/*
 * Gives other modules the stored user id of the logged-in user, read through UserSession.
 */
package com.garnefen.circle;

import android.content.Context;

/**
 * 社区交给外部页面的用户信息
 */
public class ExportCallback {

	public static String getUserId(Context context) {
		return UserSession.getUserId(context);
	}
}
