package com.velrivex.common.photopicker;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * The phone's images from the media store. (Minimal version written by part community-ui for
 * Configure, which keeps its main folder only while images are found in it; part community-me
 * owns this class and adds the rest of its members.)
 */
public class ImageStore
{
	public static class ImageInfo
	{
		public String image;
		public String folderName;
		public long lastModified;
	}

	/**
	 * The images whose folder (bucket) has the given name, newest first; null when the store can't
	 * be read. The minimal version always reads the store afresh, whatever reload says.
	 */
	public static ArrayList<ImageInfo> getImages(Context context, String folderName, boolean reload)
	{
		if(context == null || folderName == null)
		{
			return null;
		}
		String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED};
		Cursor cursor = null;
		try
		{
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?", new String[]{folderName},
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if(cursor == null)
			{
				return null;
			}
			ArrayList<ImageInfo> out = new ArrayList<>();
			while(cursor.moveToNext())
			{
				ImageInfo info = new ImageInfo();
				info.image = cursor.getString(0);
				info.folderName = cursor.getString(1);
				info.lastModified = cursor.getLong(2);
				out.add(info);
			}
			return out;
		}
		catch(Exception e)
		{
			return null;
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
		}
	}
}
