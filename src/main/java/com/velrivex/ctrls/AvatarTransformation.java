/*
 * Glide bitmap transformation that crops each image to a circle at the requested output size. The
 * instance holds no state, so equality, hash and disk cache key all come from the fixed ID alone.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * 头像：裁成圆形
 */
public class AvatarTransformation extends BitmapTransformation {

	private static final String ID = "com.velrivex.ctrls.AvatarTransformation";

	public AvatarTransformation(Context context) {
	}

	@Override
	protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
		return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
	}

	@Override
	public boolean equals(Object o) {
		// All instances give the same result, so any two are equal and Glide can reuse cached
		// results across them.
		return o instanceof AvatarTransformation;
	}

	@Override
	public int hashCode() {
		return ID.hashCode();
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
		// The ID bytes mark cached results as cropped by this class; CHARSET is the charset
		// defined by Glide's Key.
		messageDigest.update(ID.getBytes(CHARSET));
	}
}
