package cn.garmevio.tianutils;

import android.graphics.Bitmap;

/**
 * A bitmap fitted inside a size (each &lt;= 0: no limit), cropped to a ratio and turned.
 */
public class MakeBmp
{
	public static Bitmap CreateBitmap(Bitmap src, int maxWidth, int maxHeight, float ratio, int rotation, Bitmap.Config config)
	{
		return BitmapUtils.scaleBitmapFit(src, rotation, 0, ratio, maxWidth, maxHeight, config);
	}
}
