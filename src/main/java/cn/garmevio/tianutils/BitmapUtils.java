/*
 * Decodes through BitmapUtils2 and then converts the pixel config. The scaling methods first pass
 * the source through transform, which crops to a ratio, then flips, then rotates. draw then paints
 * the result centred into a new bitmap, either fitted or filled.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import cn.garmevio.utils.BitmapUtils2;

/**
 * Decoding with a size limit, and making a bitmap of a given size from another one: turned by a
 * rotation (degrees), flipped (0 none, 1 horizontal, 2 vertical), cropped to a width/height ratio
 * (a ratio outside (0, 100] is none) and scaled.
 */
public class BitmapUtils
{
	public static Bitmap decodeSampled(Context context, Object src, int rotation, float ratio, int maxWidth, int maxHeight, Bitmap.Config config)
	{
		Bitmap bmp = BitmapUtils2.decodeBitmap(context, src, rotation, ratio, maxWidth, maxHeight);
		return convert(bmp, config);
	}

	public static Bitmap decodeBitmap(Context context, String path, int rotation, int ratio, int maxWidth, int maxHeight, Bitmap.Config config)
	{
		return decodeSampled(context, path, rotation, ratio, maxWidth, maxHeight, config);
	}

	private static Bitmap convert(Bitmap bmp, Bitmap.Config config)
	{
		// A copy is made only when the config differs. If copy returns null, the original is kept,
		// and it is never recycled here.
		if(bmp != null && config != null && bmp.getConfig() != config)
		{
			Bitmap c = bmp.copy(config, true);
			if(c != null)
			{
				return c;
			}
		}
		return bmp;
	}

	private static Bitmap transform(Bitmap src, int rotation, int flip, float ratio)
	{
		Bitmap bmp = src;
		if(ratio > 0 && ratio <= 100)
		{
			int cw = bmp.getWidth(), ch = bmp.getHeight();
			// For 400x300 at ratio 1, 1.33 > 1 gives cw = 300 and a 300x300 crop at x 50. At ratio
			// 2, ch = round(400/2) = 200, cropped at y 50.
			if(cw / (float)ch > ratio)
			{
				cw = Math.max(1, Math.round(ch * ratio));
			}
			else
			{
				ch = Math.max(1, Math.round(cw / ratio));
			}
			bmp = Bitmap.createBitmap(bmp, (bmp.getWidth() - cw) / 2, (bmp.getHeight() - ch) / 2, cw, ch);
		}
		Matrix m = new Matrix();
		// The flip is added before the rotation, so the image is mirrored first and then turned.
		if(flip == 1)
		{
			m.postScale(-1, 1);
		}
		else if(flip == 2)
		{
			m.postScale(1, -1);
		}
		// Any multiple of 360, including negatives such as -360, leaves the rotation out.
		if(rotation % 360 != 0)
		{
			m.postRotate(rotation);
		}
		// With no flip or rotation no new bitmap is made, so without a crop the source itself is
		// returned.
		if(!m.isIdentity())
		{
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
		}
		return bmp;
	}

	/** fitted inside maxWidth x maxHeight (each &lt;= 0: no limit), keeping its shape */
	public static Bitmap scaleBitmapFit(Bitmap src, int rotation, int flip, float ratio, int maxWidth, int maxHeight, Bitmap.Config config)
	{
		if(src == null)
		{
			return null;
		}
		Bitmap bmp = transform(src, rotation, flip, ratio);
		float scale = 1f;
		// The scale starts at 1 and each check only lowers it, so the result is never enlarged.
		// For 4000x3000 with a 2048x2048 limit, the scale is 0.512, giving 2048x1536.
		if(maxWidth > 0 && bmp.getWidth() * scale > maxWidth)
		{
			scale = maxWidth / (float)bmp.getWidth();
		}
		if(maxHeight > 0 && bmp.getHeight() * scale > maxHeight)
		{
			scale = maxHeight / (float)bmp.getHeight();
		}
		return draw(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)), Math.max(1, Math.round(bmp.getHeight() * scale)), false, config);
	}

	public static Bitmap placeBitmap(Bitmap src, int rotation, int flip, int ratio, int maxWidth, int maxHeight, Bitmap.Config config)
	{
		return scaleBitmapFit(src, rotation, flip, ratio, maxWidth, maxHeight, config);
	}

	/** scaled and centre-cropped to fill width x height exactly */
	public static Bitmap createScaledBitmap(Bitmap src, int width, int height, int ratio, int rotation, Bitmap.Config config)
	{
		if(src == null || width <= 0 || height <= 0)
		{
			return src;
		}
		// Filling uses the larger of the two scales. For example, 400x300 into 200x200 draws at
		// 0.667 (267x200), with about 33 px cut from each side.
		return draw(transform(src, rotation, 0, -1), width, height, true, config);
	}

	/** scaled to width x height */
	public static Bitmap scaleBitmap(Bitmap src, int width, int height, float ratio, int rotation, Bitmap.Config config)
	{
		if(src == null || width <= 0 || height <= 0)
		{
			return src;
		}
		Bitmap bmp = transform(src, rotation, 0, ratio);
		// createScaledBitmap stretches to exactly width x height, so the shape changes unless the
		// cropped ratio already matches.
		return convert(Bitmap.createScaledBitmap(bmp, width, height, true), config);
	}

	private static Bitmap draw(Bitmap bmp, int width, int height, boolean crop, Bitmap.Config config)
	{
		// A null config gives ARGB_8888.
		Bitmap out = Bitmap.createBitmap(width, height, config != null ? config : Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		float scale = crop ? Math.max(width / (float)bmp.getWidth(), height / (float)bmp.getHeight())
				: Math.min(width / (float)bmp.getWidth(), height / (float)bmp.getHeight());
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		// The translation centres the scaled image, splitting any spare or overflowing space
		// evenly between opposite sides.
		m.postTranslate((width - bmp.getWidth() * scale) / 2f, (height - bmp.getHeight() * scale) / 2f);
		canvas.drawBitmap(bmp, m, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		return out;
	}
}
