package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Bitmaps of a size from a source: decoded (path, resource, bytes) or made from another bitmap,
 * turned by a rotation, flipped (0 none, 1 horizontal, 2 vertical), cropped to a ratio.
 */
public class MakeBmpV2
{
	public static Bitmap DecodeImage(Context context, Object src, int rotation, float ratio, int maxWidth, int maxHeight, Bitmap.Config config)
	{
		return BitmapUtils.decodeSampled(context, src, rotation, ratio, maxWidth, maxHeight, config);
	}

	/** fitted inside maxWidth x maxHeight */
	public static Bitmap CreateBitmapV2(Bitmap src, int rotation, int flip, float ratio, int maxWidth, int maxHeight, Bitmap.Config config)
	{
		return BitmapUtils.scaleBitmapFit(src, rotation, flip, ratio, maxWidth, maxHeight, config);
	}

	/** exactly width x height, centre-cropped */
	public static Bitmap CreateFixBitmapV2(Bitmap src, int rotation, int flip, float ratio, int width, int height, Bitmap.Config config)
	{
		if(src == null)
		{
			return null;
		}
		Bitmap turned = BitmapUtils.scaleBitmapFit(src, rotation, flip, ratio, -1, -1, config);
		return BitmapUtils.createScaledBitmap(turned, width, height, -1, 0, config);
	}
}
