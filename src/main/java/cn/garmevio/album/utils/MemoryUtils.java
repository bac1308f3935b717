/*
 * Reads free and total bytes of the external storage root through a new StatFs on each call. Any
 * failure is printed and gives 0.
 */
package cn.garmevio.album.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * Sizes of the storage the album's cache lives on, in bytes.
 */
public class MemoryUtils
{
	private static StatFs stat()
	{
		return new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
	}

	public static long getAvailableSize()
	{
		try
		{
			return stat().getAvailableBytes();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * The context is not used; the result is the same as getAvailableSize().
	 */
	public static long getAvailableSize(Context context)
	{
		return getAvailableSize();
	}

	public static long getMemorySize()
	{
		try
		{
			return stat().getTotalBytes();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}

	public static long getTotalSize(Context context)
	{
		return getMemorySize();
	}
}
