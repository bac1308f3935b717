/*
 * Glide transformation that scales a bitmap to cover the target size and crops the overflow evenly
 * from both sides, drawing into a pooled bitmap of exactly outWidth x outHeight.
 */
package cn.garmevio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class CenterCropTransformation extends BitmapTransformation
{
	public CenterCropTransformation(Context context)
	{
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest)
	{

	}

	@Override
	protected Bitmap transform(
			@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth,
			int outHeight)
	{
		// An exact size match returns the input unchanged, without taking a pool bitmap.
		if(toTransform.getWidth() == outWidth && toTransform.getHeight() == outHeight)
		{
			return toTransform;
		}
		float ws = (float)outWidth / toTransform.getWidth();
		float hs = (float)outHeight / toTransform.getHeight();
		// The larger ratio makes the image cover both sides. For example, 200x100 into 100x100
		// gives ws 0.5, hs 1 and scale 1, so w is 200 and ddw is 100, and the shift of -50 crops
		// 50 pixels from each side.
		float scale = Math.max(ws, hs);
		int w = (int)(toTransform.getWidth() * scale);
		int h = (int)(toTransform.getHeight() * scale);
		Bitmap.Config config = getSafeConfig(toTransform);

		Bitmap bitmap = pool.get(outWidth, outHeight, config);
		if(bitmap == null)
		{
			bitmap = Bitmap.createBitmap(outWidth, outHeight, config);
		}
		int ddw = Math.abs(w - outWidth);
		int ddh = Math.abs(h - outHeight);

		// Copies the source's hasAlpha flag to the result.
		TransformationUtils.setAlpha(toTransform, bitmap);

		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(-ddw / 2, -ddh / 2);
		canvas.drawBitmap(toTransform, matrix, paint);

		return bitmap;
	}

	/**
	 * Bitmap.getConfig returns null for formats without a public config; those fall back to
	 * ARGB_8888.
	 */
	private static Bitmap.Config getSafeConfig(Bitmap bitmap)
	{
		return bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
	}
}
