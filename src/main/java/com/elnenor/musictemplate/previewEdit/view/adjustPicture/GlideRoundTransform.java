/*
 * Rounds the corners of bitmaps that Glide loads. transform draws the source through a clamped
 * BitmapShader as an anti-aliased rounded rectangle of the same size, into an ARGB_8888 bitmap
 * taken from Glide's pool or newly created when the pool returns none. The disk cache key includes
 * the radius, so different radii give different cached results.
 */
package com.elnenor.musictemplate.previewEdit.view.adjustPicture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class GlideRoundTransform extends BitmapTransformation {
    //圆角半径
    private float roundRadius;

    /**
     * The context is not used. The int radius is kept as a float, in canvas pixels, for
     * drawRoundRect.
     */
    public GlideRoundTransform(Context context, int roundRadius) {
        this.roundRadius = roundRadius;
    }

    /**
     * 把图片处理成圆角的
     */
    private Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) return null;

        // The output keeps the input's width and height; the outWidth and outHeight passed to
        // transform are not used.
        Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // CLAMP tiling is set, but it has no visible effect here, because the rectangle matches
        // the source bitmap exactly and never reaches past its edges.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rectF, roundRadius, roundRadius, paint);
        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundBitmap(pool, toTransform);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The cache key depends on this fixed class-name string and the radius.
        messageDigest.update(("com.elnenor.musictemplate.previewEdit.view.adjustPicture.GlideRoundTransform" + roundRadius).getBytes());
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof GlideRoundTransform){
            return super.equals(obj);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return -2074644747;
    }
}
