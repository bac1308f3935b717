package cn.garmevio.album.util;

import android.content.Context;

import cn.garmevio.album.site.AlbumSite;
import cn.garmevio.camera2.bean.ImageBean;
import cn.garmevio.camera2.save.Payload;

public class AlbumUtils
{
	/**
	 * The images handed to the editing pages: a temp copy of each path (AlbumSite.prepareImages).
	 */
	public static ImageBean[] getImageBeans(Context context, String[] paths)
	{
		Payload[] images = AlbumSite.prepareImages(context, paths);
		if(images == null)
		{
			return null;
		}
		ImageBean[] beans = new ImageBean[images.length];
		for(int i = 0; i < images.length; i++)
		{
			beans[i] = new ImageBean((String)images[i].value);
		}
		return beans;
	}
}
