package cn.garmevio.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import cn.garmevio.tianutils.BitmapRounder;

/**
 * Glide transformation of the list thumbnails: centre-cropped to the view, corners rounded by the
 * radius (none by default).
 */
public class BitmapTransform extends BitmapTransformation
{
	protected final Context context;
	protected int radius;

	public BitmapTransform(Context context)
	{
		this(context, 0);
	}

	public BitmapTransform(Context context, int radius)
	{
		this.context = context;
		this.radius = radius;
	}

	public void setCornerRadius(int radius)
	{
		this.radius = radius;
	}

	@Override
	protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight)
	{
		Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
		return radius > 0 ? BitmapRounder.roundCorners(cropped, (float)radius) : cropped;
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest)
	{
		messageDigest.update((getClass().getName() + radius).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public boolean equals(Object o)
	{
		return o != null && o.getClass() == getClass() && ((BitmapTransform)o).radius == radius;
	}

	@Override
	public int hashCode()
	{
		return getClass().getName().hashCode() * 31 + radius;
	}
}
