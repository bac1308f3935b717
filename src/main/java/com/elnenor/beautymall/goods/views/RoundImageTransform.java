/*
 * Glide transformation that center-crops an image to the target size and then rounds its corners.
 * The radius is given in dp and converted to pixels once, at construction. equals, hashCode and
 * the disk cache key all depend only on the pixel radius, so Glide treats transforms with equal
 * radii as the same when caching.
 */
package com.elnenor.beautymall.goods.views;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide 变换：图片居中裁剪后切成圆角，半径以 dp 给出
 */
public class RoundImageTransform extends BitmapTransformation {

    private static final String ID = "com.elnenor.beautymall.goods.views.RoundImageTransform";
    private final int radiusPx;

    public RoundImageTransform(Context context, int radiusDp) {
        // Rounds to the nearest pixel: 5 dp at density 1.5 gives (int)(7.5 + 0.5) = 8.
        radiusPx = (int) (context.getResources().getDisplayMetrics().density * radiusDp + 0.5f);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Crops first so the corners are rounded on the final visible bounds.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radiusPx);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundImageTransform && ((RoundImageTransform) o).radiusPx == radiusPx;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radiusPx;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The radius is part of the key, so images cached with different radii are kept apart.
        messageDigest.update((ID + radiusPx).getBytes(CHARSET));
    }
}
