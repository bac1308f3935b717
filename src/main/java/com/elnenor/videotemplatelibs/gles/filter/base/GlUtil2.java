/*
 * Loads a raw resource as text and uploads an asset image as a GL 2D texture. Both log a failure
 * and return a sentinel, null or 0, instead of throwing.
 */
package com.elnenor.videotemplatelibs.gles.filter.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Shader and texture helpers of the filters.
 */
public final class GlUtil2 {

    private static final String TAG = "GlUtil2";

    private GlUtil2() {
    }

    /**
     * Reads a raw resource (a GLSL source) as UTF-8 text; null when it can't be read.
     */
    public static String loadRawResource(Context context, int resId) {
        // try-with-resources closes the stream on every path, including when an exception is
        // thrown.
        try (InputStream in = context.getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded as UTF-8 only once all of them are read, so a multi-byte
            // character split across two 4096-byte reads is not broken.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "loadRawResource: " + resId, e);
            return null;
        }
    }

    /**
     * Uploads an image from the assets as a 2D texture; 0 when it can't be decoded.
     */
    public static int createAssetTexture(Context context, String assetPath) {
        Bitmap bitmap = null;
        try (InputStream in = context.getAssets().open(assetPath)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e(TAG, "createAssetTexture: " + assetPath, e);
        }
        // decodeStream returns null for data it can't decode, so that case and a failed open both
        // end here with 0.
        if (bitmap == null) {
            return 0;
        }
        int[] textures = new int[1];
        // A GL context must be current on the calling thread. The texture name belongs to the
        // caller, who deletes it.
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        // Linear filtering with clamp-to-edge and no mipmaps lets GLES2 accept images whose sides
        // are not powers of two.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // The pixels are already copied into GL, so the bitmap's memory can be freed at once.
        bitmap.recycle();
        return textures[0];
    }
}
