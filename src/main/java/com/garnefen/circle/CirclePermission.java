/*
 * Delegates a permission check by resource id to PermissionManager.isPermitted.
 */
package com.garnefen.circle;

import android.content.Context;

public class CirclePermission {
	public static boolean isPermitted(Context context, int resID) {
		return PermissionManager.isPermitted(context, resID);
	}
}
