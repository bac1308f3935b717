/*
 * Of the three array checks, isGranted, checkGranted and isAllGranted pass the same arguments to
 * the same PermissionManager call, so they always give the same answer. Only hasPermissions looks
 * at the context's current grants instead of a result.
 */
package cn.garmevio.framework2.permission;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Checks on the arrays of a permission result, under the names the pages use; each forwards to
 * PermissionManager.
 */
public class PermissionResultUtils
{
	public static boolean isGranted(@NonNull String[] permissions, @NonNull int[] grantResults, @NonNull String[] names)
	{
		return PermissionManager.allGranted(permissions, grantResults, names);
	}

	public static boolean checkGranted(@NonNull String[] permissions, @NonNull int[] grantResults, @NonNull String[] names)
	{
		return PermissionManager.allGranted(permissions, grantResults, names);
	}

	public static boolean isAllGranted(@NonNull String[] permissions, @NonNull int[] grantResults, @NonNull String[] names)
	{
		return PermissionManager.allGranted(permissions, grantResults, names);
	}

	/**
	 * Takes no result arrays, so it can be asked at any time, not only inside a result callback.
	 */
	public static boolean hasPermissions(@NonNull Context context, @NonNull String[] names)
	{
		return PermissionManager.hasPermissions(context, names);
	}
}
