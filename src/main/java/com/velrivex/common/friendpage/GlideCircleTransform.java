/*
 * A Glide bitmap transformation that crops loaded pictures to a circle through Glide's circleCrop,
 * using the constant ID as its cache identity.
 */
package com.velrivex.common.friendpage;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Cuts a loaded picture (an avatar) to a circle.
 */
public class GlideCircleTransform extends BitmapTransformation {
    private static final String ID = "com.velrivex.common.friendpage.GlideCircleTransform";

    public GlideCircleTransform(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // circleCrop fits the picture to outWidth by outHeight and takes its bitmaps from the
        // pool.
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    /**
     * All instances are equal, and hashCode and the disk cache key both come from ID. Glide
     * therefore treats any two instances as the same transformation when caching, and changing ID
     * leaves earlier cache entries unused.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCircleTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
    }
}
