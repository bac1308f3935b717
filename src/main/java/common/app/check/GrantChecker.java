package common.app.check;

import android.Manifest;
import android.content.Context;

import cn.garmevio.framework2.permission.PermissionManager;

/**
 * Whether the storage permissions that the album and the drafts need are held.
 */
public class GrantChecker
{
	public static boolean isGranted(Context context)
	{
		return PermissionManager.hasPermissions(context, new String[]{
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE
		});
	}
}
