package com.mellarix.pickphotoview.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Sizes and files of the picker: the screen width, dp in pixels, the file a camera shot is written
 * to and the Uri the camera is handed for it.
 */
public class PickUtil
{
	private static PickUtil instance;
	private final Context context;

	private PickUtil(Context context)
	{
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized PickUtil getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new PickUtil(context);
		}
		return instance;
	}

	public int getScreenWidth()
	{
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public int dp2px(float dp)
	{
		return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** the file the camera writes a shot into (one, reused) */
	public File getCameraFile()
	{
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if(dir == null)
		{
			dir = context.getFilesDir();
		}
		dir.mkdirs();
		return new File(dir, "pick_camera.jpg");
	}

	public Uri getUriForFile(File file)
	{
		return FileProvider.getUriForFile(context, context.getPackageName() + ".pickphoto.fileprovider", file);
	}
}
