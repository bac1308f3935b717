/*
 * Both methods return CirclePermission.isPermitted for the given resource id. isAllowed is only
 * another name for check.
 */
package com.garnefen.circle;

import android.content.Context;

/**
 * 操作是否允许：需要登录的操作在未登录时请主应用登录并返回false（规则见 PermissionManager）
 */
public class PermissionChecker {

	public static boolean check(Context context, int resId) {
		return CirclePermission.isPermitted(context, resId);
	}

	public static boolean isAllowed(Context context, int resId) {
		return check(context, resId);
	}
}
