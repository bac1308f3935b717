package cn.garmevio.tianutils;

import android.graphics.Bitmap;

/**
 * Bitmaps scaled to fit a size (each &lt;= 0: no limit), with a width/height ratio crop (&gt; 0)
 * and a rotation, in the given config.
 */
public class BitmapScaler
{
	public static Bitmap scaleWithConfig(Bitmap src, int maxWidth, int maxHeight, float ratio, int rotation, Bitmap.Config config)
	{
		return BitmapUtils.scaleBitmapFit(src, rotation, 0, ratio, maxWidth, maxHeight, config);
	}

	public static Bitmap scaleBitmap(Bitmap src, int maxWidth, int maxHeight, float ratio, int rotation, Bitmap.Config config)
	{
		return scaleWithConfig(src, maxWidth, maxHeight, ratio, rotation, config);
	}

	public static Bitmap scale(Bitmap src, int maxWidth, int maxHeight, float ratio, int rotation, Bitmap.Config config)
	{
		return scaleWithConfig(src, maxWidth, maxHeight, ratio, rotation, config);
	}
}
