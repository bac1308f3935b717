package cn.garmevio.album.utils;

import android.content.Context;

public class AlbumUtils
{
	/**
	 * Trims the edit histories of the album's photos (AlbumHelper.cleanupStorage), at once.
	 */
	public static void clearHistory(Context context, boolean deleteOriginImg, boolean oldversionPageCache)
	{
		AlbumHelper.cleanupStorage(context, deleteOriginImg, oldversionPageCache, false);
	}
}
