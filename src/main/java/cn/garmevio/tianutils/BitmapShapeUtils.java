/*
 * Forwards to BitmapRounder, widening each int radius to float. Null or non-positive sizes come
 * back as the source unchanged.
 */
package cn.garmevio.tianutils;

import android.graphics.Bitmap;

/**
 * Round corners of the login and filter pictures.
 */
public class BitmapShapeUtils
{
	public static Bitmap createRoundBitmap(Bitmap src, int width, int height, int radius)
	{
		return BitmapRounder.roundCorners(src, width, height, radius);
	}

	public static Bitmap createRoundRect(int color, int width, int height, float radius)
	{
		return BitmapRounder.createRoundRect(color, width, height, radius);
	}

	public static Bitmap toRoundCorner(Bitmap src, int radius)
	{
		return BitmapRounder.roundCorners(src, (float)radius);
	}
}
