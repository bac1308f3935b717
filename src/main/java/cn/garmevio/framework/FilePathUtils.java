package cn.garmevio.framework;

import android.content.Context;

public class FilePathUtils
{
	/**
	 * A temporary file name owned by the page stack of the context's activity.
	 */
	public static String getTempImagePath(Context context)
	{
		return TempFileManager.nameForActivity(context);
	}
}
