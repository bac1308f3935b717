/*
 * Cuts a full-width strip from the bottom of a bitmap.
 */
package com.elnenor.beautymall.utils;

import android.graphics.Bitmap;

/**
 * 裁出图片底部 height 像素高的一条（弹窗背景用）
 */
public class Imagecrop {

    public static Bitmap cropBitmap(Bitmap bitmap, int height) {
        if (bitmap == null) {
            return null;
        }
        // Clamps the strip to between 1 and the bitmap height. For example, height 0 gives a
        // 1-pixel strip, and height 500 on a 300-pixel bitmap gives the whole image.
        int h = Math.max(1, Math.min(height, bitmap.getHeight()));
        return Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() - h, bitmap.getWidth(), h);
    }
}
