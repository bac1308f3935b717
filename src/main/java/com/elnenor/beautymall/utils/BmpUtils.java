/*
 * Decodes an image file at reduced size in two passes: a bounds-only decode reads the size, then a
 * power-of-two sampled decode runs, followed by an exact scale if the result is still too large.
 */
package com.elnenor.beautymall.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片文件的读取
 */
public class BmpUtils {

    /**
     * 读出图片并缩小到最长边不超过 maxSize 像素（先按 2 的幂抽样，再精确缩放）；读不出时为 null
     */
    public static Bitmap createBitmapDefaultsize(String path, int maxSize) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only width and height, without allocating pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        // A size of 0 or less means the file could not be read as an image.
        if (longest <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample while half the size still reaches maxSize. For longest 4000 and
        // maxSize 1000: 2000 ≥ 1000 gives 2, 1000 ≥ 1000 gives 4, and 500 stops the loop, giving
        // 1000 px.
        while (longest / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int current = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // For longest 3000 and maxSize 1000 the sample is 2, giving 1500 px, so the code goes on
        // to scale by 1000/1500.
        if (current <= maxSize) {
            return bitmap;
        }
        float scale = maxSize / (float) current;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        // createScaledBitmap may return the same object, so the source is recycled only when a new
        // bitmap came back.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
