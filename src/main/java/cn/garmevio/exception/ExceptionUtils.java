package cn.garmevio.exception;

import android.content.Context;

import java.io.File;

public class ExceptionUtils
{
	/**
	 * The crash log file in the app's own files folder; its folder is made when missing.
	 */
	public static String getLogPath(Context context)
	{
		File dir = new File(context.getFilesDir(), "crash");
		if(!dir.exists())
		{
			dir.mkdirs();
		}
		return new File(dir, "crash.log").getAbsolutePath();
	}
}
