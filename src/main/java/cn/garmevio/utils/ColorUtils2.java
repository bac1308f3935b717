package cn.garmevio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Colours with an alpha, and the small bitmap changes of the list items (round corners, blur,
 * flips).
 */
public class ColorUtils2
{
	/** the colour with the alpha (0..1) */
	public static int withAlpha(int color, float alpha)
	{
		int a = Math.max(0, Math.min(255, Math.round(alpha * 255)));
		return (color & 0x00ffffff) | (a << 24);
	}

	/** the colour with its own alpha times the factor (0..1) */
	public static int applyAlpha(int color, float factor)
	{
		int a = Math.max(0, Math.min(255, Math.round(Color.alpha(color) * factor)));
		return (color & 0x00ffffff) | (a << 24);
	}

	/** the bitmap with each corner (top left, top right, bottom right, bottom left) rounded by its radius */
	public static Bitmap roundCorners(Bitmap src, float tl, float tr, float br, float bl)
	{
		if(src == null)
		{
			return null;
		}
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		Path path = new Path();
		path.addRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
		canvas.drawPath(path, paint);
		return out;
	}

	public static Bitmap roundCorner(Bitmap src, float tl, float tr, float br, float bl)
	{
		return roundCorners(src, tl, tr, br, bl);
	}

	/** a box blur of the radius (pixels), on a copy scaled down by it and back */
	public static Bitmap blurBitmap(Context context, Bitmap src, int radius)
	{
		if(src == null || radius <= 0)
		{
			return src;
		}
		int w = Math.max(1, src.getWidth() / radius), h = Math.max(1, src.getHeight() / radius);
		Bitmap small = Bitmap.createScaledBitmap(src, w, h, true);
		return Bitmap.createScaledBitmap(small, src.getWidth(), src.getHeight(), true);
	}

	/** the bitmap turned by the rotation (degrees) and flipped (1 horizontally, 2 vertically) */
	public static Bitmap transformBitmap(Bitmap src, int rotation, int flip)
	{
		if(src == null || rotation % 360 == 0 && flip == 0)
		{
			return src;
		}
		Matrix m = new Matrix();
		if(flip == 1)
		{
			m.postScale(-1, 1);
		}
		else if(flip == 2)
		{
			m.postScale(1, -1);
		}
		m.postRotate(rotation);
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
	}
}
