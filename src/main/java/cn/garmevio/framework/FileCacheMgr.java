package cn.garmevio.framework;

import android.content.Context;

/**
 * Names of temporary files, under the older names; each forwards to TempFileManager.
 */
public class FileCacheMgr
{
	/**
	 * A temporary file name from the shared pool.
	 */
	public static String GetLinePath()
	{
		return TempFileManager.obtainName();
	}

	/**
	 * A temporary file name owned by the page stack of the context's activity, or null when the
	 * context is no framework activity.
	 */
	public static String GetLinePath(Context context)
	{
		return TempFileManager.nameForActivity(context);
	}
}
