package cn.garmevio.interphoto2.site.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.interphoto2.PocoCamera;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashMap;

/**
 * Site of the main activity. When another app has called it for a photo or a video, the pages
 * hand the saved file here and it goes back to that app as the activity's result.
 */
public class MainActivitySite extends BaseActivitySite
{
	@Override
	public Class<? extends Activity> getActivityClass()
	{
		return PocoCamera.class;
	}

	/**
	 * The edited photo is saved: it goes back to the calling app.
	 */
	public void OnSave(Context context, HashMap<String, Object> inParams, HashMap<String, Object> params)
	{
		returnResult(context, params);
	}

	/**
	 * The camera took the photo: it goes back to the calling app.
	 */
	public void OnTakePicture(Context context, HashMap<String, Object> inParams, HashMap<String, Object> params)
	{
		returnResult(context, params);
	}

	/**
	 * The recorded video is ready: it goes back to the calling app.
	 */
	public void openProcessVideo(Context context, HashMap<String, Object> params)
	{
		returnResult(context, params);
	}

	/**
	 * Finishes with RESULT_OK and the file (as data Uri and "path" extra) when the params name
	 * one under "path", "img" or "data", written to the caller's MediaStore.EXTRA_OUTPUT when it
	 * gives one; otherwise with RESULT_CANCELED.
	 */
	protected void returnResult(Context context, HashMap<String, Object> params)
	{
		String path = null;
		if(params != null)
		{
			for(String key : new String[]{"path", "img", "data"})
			{
				Object value = params.get(key);
				if(value instanceof String)
				{
					path = (String)value;
					break;
				}
			}
		}
		Intent data = new Intent();
		Uri output = context instanceof Activity && ((Activity)context).getIntent() != null ? (Uri)((Activity)context).getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT) : null;
		if(path != null && output != null)
		{
			try(OutputStream out = context.getContentResolver().openOutputStream(output))
			{
				Files.copy(new File(path).toPath(), out);
			}
			catch(Exception e)
			{
				path = null;
			}
		}
		if(path != null)
		{
			if(output != null)
			{
				data.setData(output);
			}
			else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
			{
				data.setData(Uri.fromFile(new File(path)));
			}
			else
			{
				// A file link may not leave the app from N on: the caller gets a content link it may read.
				try
				{
					data.setData(FileProvider.getUriForFile(context, context.getPackageName() + ".pickphoto.fileprovider", new File(path)));
					data.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}
				catch(IllegalArgumentException e)
				{
					// outside the provider's folders: only the path goes back
				}
			}
			data.putExtra("path", path);
			SiteLauncher.finishWithResult(context, Activity.RESULT_OK, data);
		}
		else
		{
			SiteLauncher.finishWithResult(context, Activity.RESULT_CANCELED, null);
		}
	}
}
