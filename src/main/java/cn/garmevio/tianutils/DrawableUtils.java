/*
 * Forwards selector, layer, orientation and link requests to FileUtils2, and hashes streams itself
 * in getMd5; openUrl and openWebPage make the same call.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.view.View;

import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Selectors, picture rotation, web links and file digests.
 */
public class DrawableUtils
{
	public static Drawable createSelector(Context context, int normalRes, int pressedRes)
	{
		return FileUtils2.makeSelector(context, normalRes, pressedRes);
	}

	public static void disableHardwareAcceleration(View view)
	{
		FileUtils2.disableHardwareAcceleration(view);
	}

	public static void prepareView(View view)
	{
		FileUtils2.prepareView(view);
	}

	/** {rotation, flip} of the picture's EXIF orientation */
	public static int[] getRotationInfo(String path)
	{
		// Any failure, such as a null path, a missing file or an unreadable one, gives {0, 0}, the
		// same as a picture that needs no turning.
		try
		{
			ExifInterface exif = new ExifInterface(path);
			return FileUtils2.decodeOrientation(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
		}
		catch(Throwable t)
		{
			return new int[]{0, 0};
		}
	}

	public static boolean openUrl(Context context, String url)
	{
		return FileUtils2.openUrl(context, url);
	}

	public static boolean openWebPage(Context context, String url)
	{
		return FileUtils2.openUrl(context, url);
	}

	/** the md5 (hex) of the stream's bytes */
	public static String getMd5(InputStream in)
	{
		if(in == null)
		{
			return null;
		}
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8192];
			int n;
			// Reads to the end of the stream in 8 KB pieces; the stream is left open for the
			// caller to close.
			while((n = in.read(buf)) != -1)
			{
				md.update(buf, 0, n);
			}
			StringBuilder sb = new StringBuilder();
			for(byte b : md.digest())
			{
				// Each byte becomes two lower-case hex digits, so the 16-byte MD5 digest gives 32
				// characters.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		}
		catch(Throwable t)
		{
			t.printStackTrace();
			return null;
		}
	}
}
