package cn.garmevio.album.util;

import android.content.Context;

import cn.garmevio.album.site.AlbumSite;
import cn.garmevio.camera2.save.Payload;

public class AlbumUtils
{
	/**
	 * The images handed to the editing pages: a temp copy of each path (AlbumSite.prepareImages).
	 */
	public static Payload[] getImageBeans(Context context, String[] paths)
	{
		return AlbumSite.prepareImages(context, paths);
	}
}
