package cn.garmevio.mybug;

import android.content.Context;

import cn.garmevio.exception.ExceptionHandler;

/**
 * Crash logging for a component that may run in its own process: Check installs the app's crash
 * log handler there, once.
 */
public class Bug
{
	public static void Check(Context context)
	{
		if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
		{
			new ExceptionHandler().init(context);
		}
	}
}
