package cn.garmevio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Small picture and colour helpers of the pages.
 */
public class ImageUtil
{
	/** the colour at the opacity (0..1) */
	public static int GetSkinColor(int color, float alpha)
	{
		int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
		return (a << 24) | (color & 0x00ffffff);
	}

	/**
	 * The picture cut to a circle (its centre square) inside a ring of borderWidth pixels of
	 * borderColor. A missing or empty picture is handed back as it is.
	 */
	public static Bitmap makeRoundBmp(Bitmap src, int borderWidth, int borderColor)
	{
		if(src == null || src.getWidth() <= 0 || src.getHeight() <= 0)
		{
			return src;
		}
		int size = Math.min(src.getWidth(), src.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		float r = size / 2f;

		BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix m = new Matrix();
		m.setTranslate(-(src.getWidth() - size) / 2f, -(src.getHeight() - size) / 2f);
		shader.setLocalMatrix(m);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setShader(shader);
		canvas.drawCircle(r, r, r - Math.max(0, borderWidth), paint);

		if(borderWidth > 0)
		{
			Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
			ring.setStyle(Paint.Style.STROKE);
			ring.setStrokeWidth(borderWidth);
			ring.setColor(borderColor);
			canvas.drawCircle(r, r, r - borderWidth / 2f, ring);
		}
		return out;
	}
}
