/*
 * Reads the image file paths from the media store, newest first, and groups them into an
 * all-photos list plus one list per parent folder name. load() builds fresh GroupImage and
 * DirImage objects locally and swaps them in at its end under the instance lock, so the getters
 * hand back either the previous result or the complete new one. Until load() has run, both are
 * empty.
 */
package com.mellarix.pickphotoview.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.mellarix.pickphotoview.model.DirImage;
import com.mellarix.pickphotoview.model.GroupImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's photos as the picker lists them, read from the media store: all photos first
 * (ALL_PHOTOS), then one group per folder, each newest first.
 */
public class ImageDataManager
{
	public static final String ALL_PHOTOS = "All photos";

	private static ImageDataManager instance;

	private final Context context;
	private GroupImage groupImage = new GroupImage();
	private DirImage dirImage = new DirImage();

	private ImageDataManager(Context context)
	{
		// Keeps the application context where there is one, so the single instance does not hold
		// on to an activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized ImageDataManager getInstance(Context context)
	{
		if(instance == null)
		{
			// Only the first caller's context is used; contexts passed on later calls are ignored.
			instance = new ImageDataManager(context);
		}
		return instance;
	}

	/**
	 * Reads the photos again from the media store.
	 */
	public synchronized void load()
	{
		GroupImage groups = new GroupImage();
		DirImage dirs = new DirImage();
		List<String> all = new ArrayList<>();
		// Put in first so the insertion-ordered map, and thus dirName, lists all photos before any
		// folder.
		groups.mGroupMap.put(ALL_PHOTOS, all);
		Cursor cursor = null;
		try
		{
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
			while(cursor != null && cursor.moveToNext())
			{
				String path = cursor.getString(0);
				if(path == null)
				{
					continue;
				}
				all.add(path);
				File parent = new File(path).getParentFile();
				// Groups by the folder's last name only, so /a/DCIM/x.jpg and /b/DCIM/y.jpg share
				// the group DCIM; a path with no parent goes under the empty name.
				String dir = parent != null ? parent.getName() : "";
				List<String> list = groups.mGroupMap.get(dir);
				if(list == null)
				{
					list = new ArrayList<>();
					groups.mGroupMap.put(dir, list);
				}
				list.add(path);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
		}
		for(String dir : groups.mGroupMap.keySet())
		{
			// Folder lists always hold at least one path, so only the all-photos entry can be left
			// out, and only when nothing was read.
			if(!groups.mGroupMap.get(dir).isEmpty())
			{
				dirs.dirName.add(dir);
			}
		}
		groupImage = groups;
		dirImage = dirs;
	}

	public synchronized GroupImage getGroupImage()
	{
		return groupImage;
	}

	public synchronized DirImage getDirImage()
	{
		return dirImage;
	}
}
