/*
 * Glide bitmap transformation that copies the source into a same-size ARGB_8888 bitmap, hands it
 * to BitmapUtils.placeBitmap with the crop size given to the constructor, optionally darkens the
 * result, and rounds its corners by cornerRadius. The overlay depends on overlayType: 1 is a
 * uniform tint, 2 a top-to-bottom gradient, and any other value leaves the bitmap as placed.
 */
package com.velrivex.common.foundpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.BitmapRounder;
import cn.garmevio.tianutils.BitmapUtils;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class GradientMaskTransformation extends BitmapTransformation {

    private int cornerRadius = 0;

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {

        // Reuses a pooled bitmap of the source's exact size when one is available, falling back to
        // a fresh allocation below.
        Bitmap wall = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);

        if (wall == null) {
            wall = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(wall);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(toTransform, 0, 0, null);

        Bitmap result = BitmapUtils.placeBitmap(wall, 0, 0,
                512,
                cropWidth, cropHeight,
                Bitmap.Config.ARGB_8888);

        // If placement yields no bitmap, null is returned and no overlay or rounding is attempted.
        if (result == null) {
            return null;
        } else {
            switch (overlayType) {
                case 1: {
                    Canvas overlayCanvas = new Canvas(result);
                    overlayCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                    Paint overlayPaint = new Paint();
                    // An alpha of 0x66 is 102 of 255, about 40% opaque black laid over the whole
                    // image.
                    overlayPaint.setColor(0x66000000);
                    overlayCanvas.drawRect(new Rect(0, 0, result.getWidth(), result.getHeight()), overlayPaint);
                }
                break;
                case 2: {
                    Canvas overlayCanvas = new Canvas(result);
                    overlayCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                    Paint overlayPaint = new Paint();
                    overlayPaint.setAntiAlias(true);
                    // Vertical gradient from fully transparent at y = 0 to the same 40% black at
                    // the bottom edge; CLAMP holds the end colours outside that span.
                    LinearGradient linearGradient = new LinearGradient(0, 0, 0, result.getHeight(), new int[]{0x00000000, 0x66000000}, null, Shader.TileMode.CLAMP);
                    overlayPaint.setShader(linearGradient);
                    overlayCanvas.drawRect(new Rect(0, 0, result.getWidth(), result.getHeight()), overlayPaint);
                }
                break;
            }
            return BitmapRounder.makeRoundCorner(result, cornerRadius);
        }
    }

    /**
     * context is not stored; radius, type and the crop size are kept for transform.
     */
    public GradientMaskTransformation(Context context, int radius, int type, int cropWidth, int cropHeight) {
        this.cornerRadius = radius;
        this.overlayType = type;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
    }

    private int overlayType;
    private int cropWidth;
    private int cropHeight;

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
