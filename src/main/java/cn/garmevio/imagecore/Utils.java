package cn.garmevio.imagecore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.garmevio.utils.BitmapUtils2;

/**
 * Decoding of the pictures the pages show and share: files, bytes, resources, with a rotation,
 * a ratio crop and a size limit.
 */
public class Utils
{
	/** the longest side of a picture shown on the screen */
	public static int MAX_SIZE = 1920;

	public static Bitmap DecodeByteArr(byte[] data, BitmapFactory.Options opts)
	{
		return data != null ? BitmapFactory.decodeByteArray(data, 0, data.length, opts) : null;
	}

	/** decodes the file; mutable asks for a bitmap that can be drawn on */
	public static Bitmap DecodeFile(String path, BitmapFactory.Options opts, boolean mutable)
	{
		return DecodeFile(false, path, opts, mutable);
	}

	/** exif: turn the picture by its EXIF orientation */
	public static Bitmap DecodeFile(boolean exif, String path, BitmapFactory.Options opts, boolean mutable)
	{
		if(path == null)
		{
			return null;
		}
		BitmapFactory.Options o = opts != null ? opts : new BitmapFactory.Options();
		o.inMutable = mutable;
		Bitmap bmp = BitmapFactory.decodeFile(path, o);
		if(bmp != null && exif)
		{
			int rotation = BitmapUtils2.readImageInfo(path).code;
			if(rotation != 0)
			{
				bmp = cn.garmevio.utils.ColorUtils2.transformBitmap(bmp, rotation, 0);
			}
		}
		return bmp;
	}

	public static Bitmap DecodeImage(Context context, Object src, int rotation, float ratio, int maxWidth, int maxHeight)
	{
		return BitmapUtils2.decodeBitmap(context, src, rotation, ratio, maxWidth, maxHeight);
	}

	/** a picture to show on the screen: its longest side at most maxSize (MAX_SIZE when not given) */
	public static Bitmap DecodeShowImage(Activity activity, Object src, int rotation, float ratio, int maxSize)
	{
		int size = maxSize > 0 ? maxSize : MAX_SIZE;
		return BitmapUtils2.decodeBitmap(activity, src, rotation, ratio, size, size);
	}

	/** the final picture of a resource, at most size x size; mutable asks for a drawable copy */
	public static Bitmap DecodeFinalImage(boolean mutable, Context context, int resId, int size)
	{
		Bitmap bmp = BitmapUtils2.decodeBitmap(context, resId, 0, -1f, size, size);
		if(bmp != null && mutable && !bmp.isMutable())
		{
			bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
		}
		return bmp;
	}
}
