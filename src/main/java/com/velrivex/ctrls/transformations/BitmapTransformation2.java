/*
 * Base class for Glide bitmap transformations. transform checks the requested size, then resolves
 * Target.SIZE_ORIGINAL (Integer.MIN_VALUE) to the source bitmap's own width or height. It passes
 * the bitmap and the pool to the subclass's transformBitmap. If the same bitmap comes back, the
 * original resource is returned; otherwise the new bitmap is wrapped in a pooled BitmapResource.
 */
package com.velrivex.ctrls.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Util;

public abstract class BitmapTransformation2 implements Transformation<Bitmap> {
    @Override
    @NonNull
    public final Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        // Only positive sizes or SIZE_ORIGINAL pass this check; a width of 0 or -5 throws.
        if (!Util.isValidDimensions(outWidth, outHeight)) {
            throw new IllegalArgumentException("Cannot apply transformation on width: " + outWidth + " or height: " + outHeight + " less than or equal to zero and not Target.SIZE_ORIGINAL");
        }
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        Bitmap toTransform = resource.get();
        // For example, MIN_VALUE on a 640x480 source gives targetWidth 640 and, for the height,
        // 480.
        int targetWidth = outWidth == Integer.MIN_VALUE ? toTransform.getWidth() : outWidth;
        int targetHeight = outHeight == Integer.MIN_VALUE ? toTransform.getHeight() : outHeight;
        Bitmap transformed = this.transformBitmap(context.getApplicationContext(), bitmapPool, toTransform, targetWidth, targetHeight);
        // When the subclass returns its input, the caller's resource is handed back instead of
        // being wrapped again.
        return toTransform.equals(transformed) ? resource : BitmapResource.obtain(transformed, bitmapPool);
    }

    protected abstract Bitmap transformBitmap(@NonNull Context context, @NonNull BitmapPool bitmapPool, @NonNull Bitmap toTransform, int outWidth, int outHeight);

    /**
     * Subclasses can call this to give the output bitmap the source's density.
     */
    void copyDensity(@NonNull Bitmap toTransform, @NonNull Bitmap result) {
        result.setDensity(toTransform.getDensity());
    }
}
