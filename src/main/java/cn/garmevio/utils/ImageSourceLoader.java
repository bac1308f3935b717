package cn.garmevio.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;

import cn.garmevio.camera2.save.Payload;

/**
 * The pictures a page is handed (paths, content uris, resources): decoded, turned by their EXIF
 * data; and the keyboard of the page.
 */
public class ImageSourceLoader
{
	public static Bitmap decodeBitmap(Context context, Object src, int rotation, float ratio, int maxWidth, int maxHeight)
	{
		return BitmapUtils2.decodeBitmap(context, src, rotation, ratio, maxWidth, maxHeight);
	}

	public static Bitmap loadBitmap(Context context, Object src, int rotation, float ratio, int maxWidth, int maxHeight)
	{
		return BitmapUtils2.decodeBitmap(context, src, rotation, ratio, maxWidth, maxHeight);
	}

	/** the path with the rotation of its EXIF data */
	public static Payload makePayload(String path)
	{
		return BitmapUtils2.readImageInfo(path);
	}

	/** a content uri of the media store becomes the file's path; anything else stays as it is */
	public static String resolveUrl(Context context, String uri)
	{
		if(context == null || uri == null || !uri.startsWith("content://"))
		{
			return uri;
		}
		try(Cursor c = context.getContentResolver().query(Uri.parse(uri), new String[]{MediaStore.MediaColumns.DATA}, null, null, null))
		{
			if(c != null && c.moveToFirst())
			{
				String path = c.getString(0);
				if(path != null)
				{
					return path;
				}
			}
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		return uri;
	}

	public static void hideKeyboard(View view)
	{
		BitmapUtils2.hideKeyboard(view);
	}

	/** the page's window shows the keyboard from its start (or keeps it hidden) */
	public static void setKeyboardShown(Context context, boolean shown)
	{
		if(context instanceof Activity)
		{
			((Activity)context).getWindow().setSoftInputMode(shown ? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE : WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
	}
}
