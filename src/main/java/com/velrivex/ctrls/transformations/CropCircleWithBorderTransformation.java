/*
 * Crops a bitmap to a circle with Glide's circleCrop and then strokes a ring of the configured
 * color and width around its edge. transformBitmap does all the drawing, and equals, hashCode and
 * updateDiskCacheKey all derive from the same two fields, strokeWidth and color, so Glide's memory
 * and disk caches keep results with different borders apart.
 */
package com.velrivex.ctrls.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class CropCircleWithBorderTransformation extends BitmapTransformation2 {
    /**
     * Border width in pixels; the no-argument constructor keeps this and the black color.
     */
    private int strokeWidth = 2;
    private int color = Color.BLACK;

    public CropCircleWithBorderTransformation() {
    }

    public CropCircleWithBorderTransformation(int strokeWidth, @ColorInt int color) {
        this.strokeWidth = strokeWidth;
        this.color = color;
    }

    @Override
    protected Bitmap transformBitmap(@NonNull Context context, @NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result =TransformationUtils. circleCrop(pool, toTransform, outWidth, outHeight);
        copyDensity(toTransform, result);
        Paint paint = new Paint();
        paint.setColor(this.color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth((float)this.strokeWidth);
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(result);
        // Paint centers a stroke on the circle's path, so the radius is pulled in by half the
        // stroke to keep the whole ring inside the bitmap. For a 100x80 result and strokeWidth 2:
        // radius 40, drawn radius 39, so the stroke spans 38 to 40.
        float radius = (float)Math.min(result.getWidth(), result.getHeight()) / 2.0F;
        canvas.drawCircle((float)result.getWidth() / 2.0F, (float)result.getHeight() / 2.0F, radius - (float)this.strokeWidth / 2.0F, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CropCircleWithBorderTransformation) {
            CropCircleWithBorderTransformation other = (CropCircleWithBorderTransformation)o;
            return other.strokeWidth == this.strokeWidth && other.color == this.color;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Mixes strokeWidth and color, the two fields equals compares, so instances that are equal
        // always get the same hash.
        int first = 882652245;
        int second = first + this.strokeWidth * 100;
        return second + this.color + 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key text changes with strokeWidth and color, so cached results with different
        // borders are stored under different disk keys.
        String ID = "jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation.1" + this.strokeWidth + this.color;
        messageDigest.update(ID.getBytes(Key.CHARSET));
    }
}
