package cache.media.log;

import android.util.Log;

/**
 * The media tasks' log: log is their verbose trace, d a debug line.
 */
public class LogUtil2
{
	public static void log(String tag, String msg)
	{
		Log.v(tag, msg);
	}

	public static void d(String tag, String msg)
	{
		Log.d(tag, msg);
	}
}
