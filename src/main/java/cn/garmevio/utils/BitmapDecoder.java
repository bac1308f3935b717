package cn.garmevio.utils;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garmevio.tianutils.MakeBmpV2;

/**
 * Decodes the picture of a path to fit inside a size, as small as the size allows.
 */
public class BitmapDecoder
{
	public static Bitmap decodeFile(Context context, String path, int maxWidth, int maxHeight)
	{
		return MakeBmpV2.DecodeImage(context, path, 0, -1, maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
	}

	public static Bitmap decodeScaled(Context context, String path, int maxWidth, int maxHeight)
	{
		return decodeFile(context, path, maxWidth, maxHeight);
	}
}
