/*
 * Both methods return CirclePermission.isPermitted for the given resource id. check is only
 * another name for checkLogin.
 */
package com.garnefen.circle;

import android.content.Context;

/**
 * 需要登录的操作：未登录时请主应用登录并返回false（规则见 PermissionManager）
 */
public class LoginChecker {

	public static boolean checkLogin(Context context, int resId) {
		return CirclePermission.isPermitted(context, resId);
	}

	public static boolean check(Context context, int resId) {
		return checkLogin(context, resId);
	}
}
