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

	/**
	 * Gives the page's temporary names back to the pool.
	 */
	public static void ClearPageCache(BasePage page)
	{
		TempFileManager.releasePage(page);
	}

	/**
	 * Gives back the temporary names bound to a page stack (its "line").
	 */
	public static void ClearLineCache(Object owner)
	{
		if(owner != null)
		{
			TempFileManager.deleteGroup(owner.hashCode());
		}
	}
}
