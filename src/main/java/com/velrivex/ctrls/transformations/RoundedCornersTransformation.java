/*
 * A Glide transformation that draws the source through a BitmapShader into a pooled bitmap of the
 * same size. Only a rounded rectangle inset by margin on every side is painted, so the margin and
 * the corners stay transparent. equals, hashCode and updateDiskCacheKey all depend on radius and
 * margin alone, so instances with equal values share cached results.
 */
package com.velrivex.ctrls.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

/**
 * 圆角图片：四周留出 margin 像素，剩下的部分画成半径 radius 的圆角矩形
 */
public class RoundedCornersTransformation extends BitmapTransformation2 {
	private final int radius;
	private final int margin;

	public RoundedCornersTransformation(int radius, int margin) {
		this.radius = radius;
		this.margin = margin;
	}

	@Override
	protected Bitmap transformBitmap(@NonNull Context context, @NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
		int width = toTransform.getWidth();
		int height = toTransform.getHeight();
		Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
		// The output must carry alpha so the unpainted margin and corners stay transparent.
		result.setHasAlpha(true);
		copyDensity(toTransform, result);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The shader maps source pixels one to one, so the image is cropped rather than scaled.
		// Example: a 100x100 source with margin 5 and radius 10 shows pixels 5..95 on both axes
		// with 10px corners.
		canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
		return result;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RoundedCornersTransformation
				&& ((RoundedCornersTransformation) o).radius == radius
				&& ((RoundedCornersTransformation) o).margin == margin;
	}

	@Override
	public int hashCode() {
		return ("RoundedCornersTransformation" + radius + "_" + margin).hashCode();
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
		// Built from the same two values as equals, so a change to either one gives a different
		// disk cache entry.
		messageDigest.update(("com.velrivex.ctrls.transformations.RoundedCornersTransformation" + radius + "_" + margin).getBytes(Key.CHARSET));
	}
}
