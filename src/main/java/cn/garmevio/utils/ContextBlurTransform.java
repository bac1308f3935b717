/*
 * Crops each bitmap Glide loads to the target size around its centre, blurs it through
 * ColorUtils2.blurBitmap with a fixed radius of 8, and passes it to BitmapRounder.roundCorners
 * only when the corner radius is positive. Both radii go into the disk cache key, so each
 * combination is cached separately.
 */
package cn.garmevio.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation of the filter list's backgrounds: centre-cropped to the view, blurred, with
 * round corners when a radius is given.
 */
public class ContextBlurTransform extends BitmapTransformation
{
	protected final Context context;
	protected int blurRadius = 8;
	protected int cornerRadius;

	public ContextBlurTransform(Context context)
	{
		this(context, 0);
	}

	public ContextBlurTransform(Context context, int cornerRadius)
	{
		this.context = context;
		this.cornerRadius = cornerRadius;
	}

	@Override
	protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight)
	{
		Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
		Bitmap blurred = ColorUtils2.blurBitmap(context, cropped, blurRadius);
		// Example: a 400x300 crop is shrunk to 50x37 and scaled back up, which gives the blur; a
		// corner radius of 0 skips the rounding step.
		return cornerRadius > 0 ? cn.garmevio.tianutils.BitmapRounder.roundCorners(blurred, (float)cornerRadius) : blurred;
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest)
	{
		messageDigest.update((getClass().getName() + blurRadius + "_" + cornerRadius).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public boolean equals(Object o)
	{
		// Equality checks only the class and the corner radius, and hashCode uses only the class
		// name, so every instance hashes alike and equals alone tells them apart.
		return o != null && o.getClass() == getClass() && ((ContextBlurTransform)o).cornerRadius == cornerRadius;
	}

	@Override
	public int hashCode()
	{
		return getClass().getName().hashCode();
	}
}
