package cn.garmevio.beautify;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Frosted backgrounds for the beautify pages and help animations: the source is scaled to cover
 * the target size, blurred (by a downscale and a filtered upscale) and shaded with a vertical
 * gradient from topColor to bottomColor.
 */
public class BitmapUtils
{
	/** How far the source is shrunk before it is stretched back; a larger value blurs more. */
	private static final int BLUR_SCALE = 8;

	public static Bitmap makeBackground(Bitmap src, int width, int height, int topColor, int bottomColor)
	{
		if(width <= 0 || height <= 0)
		{
			return null;
		}
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		if(src != null && !src.isRecycled() && src.getWidth() > 0 && src.getHeight() > 0)
		{
			int smallW = Math.max(1, width / BLUR_SCALE);
			int smallH = Math.max(1, height / BLUR_SCALE);
			Bitmap small = Bitmap.createBitmap(smallW, smallH, Bitmap.Config.ARGB_8888);
			Canvas smallCanvas = new Canvas(small);
			// Centre crop: the larger of the two scales covers the target.
			float scale = Math.max((float)smallW / src.getWidth(), (float)smallH / src.getHeight());
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			matrix.postTranslate((smallW - src.getWidth() * scale) / 2f, (smallH - src.getHeight() * scale) / 2f);
			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
			smallCanvas.drawBitmap(src, matrix, paint);
			Matrix up = new Matrix();
			up.postScale((float)width / smallW, (float)height / smallH);
			canvas.drawBitmap(small, up, paint);
			small.recycle();
		}
		Paint shade = new Paint();
		shade.setShader(new LinearGradient(0, 0, 0, height, topColor, bottomColor, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, width, height, shade);
		return out;
	}

	public static Bitmap buildGradientBitmap(Bitmap src, int width, int height, int topColor, int bottomColor)
	{
		return makeBackground(src, width, height, topColor, bottomColor);
	}

	public static Bitmap makeMaskBitmap(Bitmap src, int width, int height, int topColor, int bottomColor)
	{
		return makeBackground(src, width, height, topColor, bottomColor);
	}

	public static Bitmap createBackground(Bitmap src, int width, int height, int topColor, int bottomColor)
	{
		return makeBackground(src, width, height, topColor, bottomColor);
	}
}
