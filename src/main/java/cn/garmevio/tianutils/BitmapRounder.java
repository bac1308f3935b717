package cn.garmevio.tianutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.Locale;

/**
 * Rounded corners: round rectangles of a colour, bitmaps cut to round corners (scaled to a size
 * first where one is given), and the small geometry the touch code needs.
 */
public class BitmapRounder
{
	/** distance of a vector (dx, dy) */
	public static float distance(float dx, float dy)
	{
		return (float)Math.sqrt(dx * dx + dy * dy);
	}

	public static boolean isImageFile(String path)
	{
		if(path == null)
		{
			return false;
		}
		String p = path.toLowerCase(Locale.ROOT);
		return p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".png") || p.endsWith(".webp") || p.endsWith(".gif") || p.endsWith(".bmp") || p.endsWith(".heic");
	}

	/** a width x height round rectangle of the colour */
	public static Bitmap createRoundRect(int color, int width, int height, float radius)
	{
		Bitmap out = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
		return out;
	}

	public static Bitmap createRoundedBitmap(int color, int width, int height, float radius)
	{
		return createRoundRect(color, width, height, radius);
	}

	/** the bitmap with its corners cut round, same size */
	public static Bitmap roundCorners(Bitmap src, float radius)
	{
		if(src == null)
		{
			return null;
		}
		return roundCorners(src, src.getWidth(), src.getHeight(), radius);
	}

	public static Bitmap roundCorners(Bitmap src, int radius)
	{
		return roundCorners(src, (float)radius);
	}

	public static Bitmap makeRoundCorner(Bitmap src, int radius)
	{
		return roundCorners(src, (float)radius);
	}

	/** the bitmap scaled to fill width x height (centre crop) with round corners */
	public static Bitmap roundCorners(Bitmap src, int width, int height, float radius)
	{
		if(src == null || width <= 0 || height <= 0)
		{
			return src;
		}
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		float scale = Math.max(width / (float)src.getWidth(), height / (float)src.getHeight());
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		m.postTranslate((width - src.getWidth() * scale) / 2f, (height - src.getHeight() * scale) / 2f);
		shader.setLocalMatrix(m);
		paint.setShader(shader);
		canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
		return out;
	}

	public static Bitmap createRoundBitmap(Bitmap src, int width, int height, int radius)
	{
		return roundCorners(src, width, height, radius);
	}

	public static Bitmap makeRoundBitmap(Bitmap src, int width, int height, float radius)
	{
		return roundCorners(src, width, height, radius);
	}

	public static Bitmap round(Bitmap src, int width, int height, int radius)
	{
		return roundCorners(src, width, height, radius);
	}

	public static Bitmap toRoundCorner(Bitmap src, int width, int height, int radius)
	{
		return roundCorners(src, width, height, radius);
	}

	/** the bitmap fitted inside width x height less the padding on each side, with round corners */
	public static Bitmap scaleAndRound(Bitmap src, int width, int height, int padding)
	{
		if(src == null)
		{
			return null;
		}
		int w = Math.max(1, width - padding * 2), h = Math.max(1, height - padding * 2);
		Bitmap out = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Bitmap inner = roundCorners(src, w, h, Math.min(w, h) / 10f);
		canvas.drawBitmap(inner, padding, padding, null);
		return out;
	}

	/** a resource picture scaled to fill width x height, with round corners */
	public static Bitmap decodeScaled(int resId, int width, int height, float radius)
	{
		android.content.res.Resources res = android.content.res.Resources.getSystem();
		try
		{
			// the app's resources, through the running application
			android.app.Application app = (android.app.Application)Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
			if(app != null)
			{
				res = app.getResources();
			}
		}
		catch(Throwable t)
		{
			// outside a running app only the system's resources are there
		}
		Bitmap src = BitmapFactory.decodeResource(res, resId);
		return src != null ? roundCorners(src, width, height, radius) : null;
	}
}
