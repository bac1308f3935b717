package cn.garmevio.system;

import android.content.Context;

/**
 * Sizes that depend on the device.
 */
public class SysConfig
{
	/**
	 * The longest side of a photo being edited, by the memory the app may use: 2048 px from 128 MB
	 * of heap, 1600 from 64 MB, else 1024.
	 */
	public static int GetPhotoSize(Context context)
	{
		long max = Runtime.getRuntime().maxMemory() / 1024 / 1024;
		if(max >= 128) return 2048;
		if(max >= 64) return 1600;
		return 1024;
	}
}
