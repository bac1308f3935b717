package cn.garmevio.framework;

import android.content.Context;

/**
 * Temporary file names under the home page's older names; each forwards to TempFileManager.
 */
public class TempFilePaths
{
	public static String getSdcardPath()
	{
		return TempFileManager.obtainName();
	}

	public static String getAppPath(Context context)
	{
		return TempFileManager.nameForActivity(context);
	}
}
