/*
 * Loads pictures into image views through Glide. Each public load method picks a RequestOptions
 * (circle crop, centre crop, or centre crop plus rounded corners) and passes it to into. into
 * drops the request when the view or context can't be used, turns absolute path strings into File
 * models and starts Glide. RoundedCornerTransform does the crop and rounding itself, with its
 * cache key and equality tied to the radius.
 */
package cn.garmevio.utils;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import android.graphics.Bitmap;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Pictures into image views through Glide: a path, url, file, resource id or bitmap; cut to a
 * circle (avatars) or to round corners.
 */
public class ImageLoader
{
	/** what Glide loads for a picture given as a path, url, resource id or anything else */
	public static Object toLoadModel(Object src)
	{
		if(src instanceof String)
		{
			String s = (String)src;
			// Only strings starting with a slash become File objects, as "/sdcard/a.jpg"; a url
			// string or a resource id goes to Glide unchanged.
			if(s.startsWith("/"))
			{
				return new File(s);
			}
		}
		return src;
	}

	private static boolean usable(Context context)
	{
		// Glide refuses to start a load for a destroyed activity, so such a context makes every
		// load and clear do nothing.
		return context != null && !(context instanceof android.app.Activity && ((android.app.Activity)context).isDestroyed());
	}

	private static void into(ImageView view, Context context, Object src, RequestOptions options)
	{
		if(view == null || !usable(context))
		{
			return;
		}
		RequestBuilder<android.graphics.drawable.Drawable> rb = Glide.with(context).load(toLoadModel(src));
		if(options != null)
		{
			rb = rb.apply(options);
		}
		rb.into(view);
	}

	public static void loadImage(ImageView view, Context context, Object src, boolean circle)
	{
		into(view, context, src, circle ? RequestOptions.circleCropTransform() : null);
	}

	public static void loadImage(Context context, ImageView view, Object src, boolean circle, Transformation<Bitmap> transformation)
	{
		RequestOptions options = transformation != null ? RequestOptions.bitmapTransform(transformation) : new RequestOptions();
		if(circle)
		{
			// With both a transformation and circle, the transformation runs first and the circle
			// crop after it; with neither, the empty options leave the picture as Glide loads it.
			options = transformation != null ? options.transform(transformation, new CircleCrop()) : options.circleCrop();
		}
		into(view, context, src, options);
	}

	public static void loadImage(ImageView view, Context context, Object src, int radius, boolean circle)
	{
		loadRounded(view, context, src, radius, circle);
	}

	public static void load(ImageView view, Context context, Object src, boolean circle)
	{
		loadImage(view, context, src, circle);
	}

	public static void load(ImageView view, Context context, Object src, int radius, boolean circle)
	{
		loadRounded(view, context, src, radius, circle);
	}

	public static void loadResource(ImageView view, Context context, int resId, int radius, boolean circle)
	{
		loadRounded(view, context, resId, radius, circle);
	}

	/** centre-cropped with round corners of the radius (a circle when asked) */
	public static void loadRounded(ImageView view, Context context, Object src, int radius, boolean circle)
	{
		// Circle wins over radius: circle with radius 12 gives a plain circle; radius 0 or below
		// gives only a centre crop; radius 12 without circle gives centre crop, then 12 px
		// corners.
		RequestOptions options = circle ? RequestOptions.circleCropTransform()
				: radius > 0 ? new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius)) : new RequestOptions().centerCrop();
		into(view, context, src, options);
	}

	public static void loadRoundImage(ImageView view, Context context, Object src, int radius, boolean circle)
	{
		loadRounded(view, context, src, radius, circle);
	}

	/** lets go of the pictures Glide keeps in memory */
	public static void clear(Context context)
	{
		if(usable(context))
		{
			Glide.get(context).clearMemory();
		}
	}

	/** round corners of the radius, after a centre crop */
	public static class RoundedCornerTransform extends BitmapTransformation
	{
		private final int radius;

		public RoundedCornerTransform(Context context, int radius)
		{
			this.radius = radius;
		}

		@Override
		protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight)
		{
			Bitmap cropped = com.bumptech.glide.load.resource.bitmap.TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
			// The corners are rounded on the bitmap already cropped to outWidth by outHeight, so
			// the radius counts output pixels.
			return com.bumptech.glide.load.resource.bitmap.TransformationUtils.roundedCorners(pool, cropped, radius);
		}

		@Override
		public void updateDiskCacheKey(@NonNull MessageDigest messageDigest)
		{
			// The radius is part of the key, so results for radius 8 and radius 16 are cached
			// apart; equals and hashCode use the same radius, so Glide treats transforms of equal
			// radius as one.
			messageDigest.update(("ImageLoader.RoundedCornerTransform" + radius).getBytes(StandardCharsets.UTF_8));
		}

		@Override
		public boolean equals(Object o)
		{
			return o instanceof RoundedCornerTransform && ((RoundedCornerTransform)o).radius == radius;
		}

		@Override
		public int hashCode()
		{
			return 31 * radius + 7;
		}
	}
}
