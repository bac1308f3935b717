/*
 * Applies a native glass-style effect to a bitmap in place. Large bitmaps are first scaled into a
 * 640-wide temporary with resizeBitmap. The temporary is processed with a fixed radius, drawn back
 * over the original and recycled; smaller bitmaps are processed directly with a width-based
 * radius. The native library is loaded once, when the class is initialized, before any native
 * method is called.
 */
package cn.garmevio.imagecore;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

public class ImageProcessJni
{
	static
	{
		// If the library cannot be found, class initialization fails with UnsatisfiedLinkError and
		// none of these methods can run.
		System.loadLibrary("ImageProcess");
	}

	public static native int fakeGlassBeauty( Bitmap target , int radius, int depth);
	public static native int fakeGlassBeautyNoAlpha(Bitmap target, int radius, int depth);

	public static Bitmap fakeGlass(Bitmap bitmap, int strength)
	{
		if(bitmap == null)
		{
			return bitmap;
		}

		// 超出 640*920 时缩放到 640 宽处理后再缩放回原图
		if(bitmap.getWidth() > 640 || bitmap.getHeight() > 920)
		{
			// For example, 1280x1840 gives a ratio of 0.5 and a 640x920 temporary.
			float scaleRatio = (float) 640 / bitmap.getWidth();
			Bitmap resized = Bitmap.createBitmap(640, (int) ( bitmap.getHeight() * scaleRatio), Bitmap.Config.ARGB_8888);
			resizeBitmap(resized, bitmap);

			fakeGlassBeauty(resized, 100, strength);
			// Drawing back needs a Canvas on the original, so a large input must be mutable.
			resizeBitmap(bitmap, resized);

			// Frees the temporary's pixel memory at once; it must not be used after this.
			resized.recycle();
		}
		else
		{
			// For example, width 400 gives radius 88. Widths below 14 give a radius under 3 and
			// are returned unchanged.
			int radius = (int) ((float) bitmap.getWidth()/4.50f);
			if(radius < 3)
				return bitmap;
			fakeGlassBeauty(bitmap, radius, strength);
		}

		return bitmap;
	}

	/**
	 * Same flow and thresholds as fakeGlass, but calls the NoAlpha native variant.
	 */
	public static Bitmap fakeGlassNoAlpha(Bitmap bitmap, int strength)
	{
		if(bitmap == null)
		{
			return bitmap;
		}

		// 超出 640*920 时缩放到 640 宽处理后再缩放回原图
		if(bitmap.getWidth() > 640 || bitmap.getHeight() > 920)
		{
			float scaleRatio = (float) 640 / bitmap.getWidth();
			Bitmap resized = Bitmap.createBitmap(640, (int) ( bitmap.getHeight() * scaleRatio), Bitmap.Config.ARGB_8888);
			resizeBitmap(resized, bitmap);

			fakeGlassBeautyNoAlpha(resized, 100, strength);
			resizeBitmap(bitmap, resized);

			resized.recycle();
		}
		else
		{
			int radius = (int) ((float) bitmap.getWidth()/4.50f);
			if(radius < 3)
				return bitmap;
			fakeGlassBeautyNoAlpha(bitmap, radius, strength);
		}

		return bitmap;
	}

	public static void resizeBitmap(Bitmap scaled, Bitmap src)
	{
		if(src == null || scaled == null)
			return;

		int width = scaled.getWidth();
		int height = scaled.getHeight();

		Canvas canvas = new Canvas(scaled);
		// Turns on anti-aliasing and bitmap filtering for every paint drawn on this canvas,
		// smoothing the scaled result.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		Matrix matrix = new Matrix();

		// Separate x and y factors stretch src to fill scaled exactly, even when the aspect ratios
		// differ.
		float sx = (float)width / (float)src.getWidth();
		float sy = (float)height / (float)src.getHeight();

		matrix.postScale(sx, sy);


		Paint p = new Paint();
		p.setAntiAlias(true);

		canvas.drawBitmap(src, matrix, p);
	}
}
