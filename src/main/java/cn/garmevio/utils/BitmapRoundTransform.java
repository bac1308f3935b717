/*
 * A Glide transformation that center-crops the source to the requested size and gives it rounded
 * corners. It first paints an opaque white mask, either a rounded rectangle or a plain one, onto
 * an ARGB_8888 output bitmap. It then draws the scaled source with SRC_IN so that only the pixels
 * inside the mask remain. The corner radius also goes into the disk cache key.
 */
package cn.garmevio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import cn.garmevio.tianutils.ShareData;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BitmapRoundTransform extends BitmapTransformation
{
	/**
	 * Corner radius in pixels; zero or a negative value gives square corners.
	 */
	protected int m_defRoundSize = ShareData.PxToDpi_xhdpi(10);

	public BitmapRoundTransform(Context context)
	{
		super();
	}

	public BitmapRoundTransform(Context context, int roundSize)
	{
		super();
		m_defRoundSize = roundSize;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight)
	{
		return roundCrop(pool, toTransform, outWidth, outHeight);
	}

	private Bitmap roundCrop(BitmapPool pool, Bitmap source, int m_w, int m_h)
	{
		Bitmap result = null;
		// A null or empty source, or a non-positive target size, skips drawing and returns null.
		if(source != null && source.getWidth() > 0 && source.getHeight() > 0 && m_w > 0 && m_h  > 0)
		{
			result = pool.get(m_w, m_h, Bitmap.Config.ARGB_8888);
			if (result == null)
			{
				result = Bitmap.createBitmap(m_w, m_h, Bitmap.Config.ARGB_8888);
			}
			Canvas canvas = new Canvas(result);
			Paint paint = new Paint();
			paint.setColor(0xFFFFFFFF);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setStyle(Paint.Style.FILL);
			if(m_defRoundSize > 0)
			{
				canvas.drawRoundRect(new RectF(0, 0, m_w, m_h), m_defRoundSize, m_defRoundSize, paint);
			}
			else
			{
				canvas.drawRect(0, 0, m_w, m_h, paint);
			}
			paint.reset();
			paint.setAntiAlias(true);                //开启画笔的抗锯齿效果
			paint.setFilterBitmap(true);             //缩放位图时进行过滤
			// SRC_IN keeps source pixels only where the mask is already opaque, so the mask must
			// be drawn before the bitmap.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); //设置相交模式为SRC_IN

			Matrix matrix = new Matrix();
			// Taking the larger factor makes the image cover the whole output, with the overflow
			// cropped; for a 200x100 source into 100x100, scale = max(0.5, 1) = 1.
			float scale = Math.max((float)m_w / source.getWidth(), (float)m_h / source.getHeight());
			//先将bitmap移到画布中心，再以中心进行缩放
			matrix.postTranslate((m_w - source.getWidth()) / 2f, (m_h - source.getHeight()) / 2f);
			// Scaling about the canvas center keeps the centered image centered; in the example
			// above, the translate of (-50, 0) leaves 50 px cropped on each side.
			matrix.postScale(scale, scale, (float)m_w / 2f, (float)m_h / 2f);
			canvas.drawBitmap(source, matrix, paint);
		}
		return result;
	}

	@Override
	public void updateDiskCacheKey(java.security.MessageDigest messageDigest) {
		// Adding the radius keeps results for different radii in separate cache entries.
		messageDigest.update((getClass().getName() + m_defRoundSize).getBytes());
	}

	public void setRoundSize(int roundSize)
	{
		m_defRoundSize = roundSize;
	}
}
