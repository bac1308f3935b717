package com.elnenor.videotemplatelibs.gles.filter.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers of the rhythm renderer.
 */
public final class GlUtil2 {

    private static final String TAG = "GlUtil2";

    private GlUtil2() {
    }

    /**
     * Decodes an image from the assets; null when it can't be read.
     */
    public static Bitmap loadAssetBitmap(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e(TAG, "loadAssetBitmap: " + assetPath, e);
            return null;
        }
    }
}
