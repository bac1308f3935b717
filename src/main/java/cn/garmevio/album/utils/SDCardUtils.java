package cn.garmevio.album.utils;

import android.os.Environment;
import android.os.StatFs;

public class SDCardUtils
{
	/**
	 * Free bytes on the external storage; 0 when it can't be read.
	 */
	public static long getSDCardAvailableSize()
	{
		try
		{
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
			return stat.getAvailableBytes();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}
}
