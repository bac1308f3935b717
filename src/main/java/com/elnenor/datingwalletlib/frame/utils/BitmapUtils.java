package com.elnenor.datingwalletlib.frame.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap helpers of the wallet screens' blurred backgrounds.
 */
public class BitmapUtils {

    /**
     * Scales the bitmap to width x height; filter smooths the result.
     */
    public static Bitmap scale(Bitmap bitmap, int width, int height, boolean filter) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), filter);
    }

    /**
     * Decodes encoded image bytes back to a bitmap.
     */
    public static Bitmap toBitmap(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Returns a mutable ARGB_8888 copy of the bitmap, ready to be drawn on.
     */
    public static Bitmap postProcess(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
