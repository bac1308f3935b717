package com.elnenor.videotemplatelibs.gles.filter.gpu;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Loads the shader sources of the filters from raw resources.
 */
public final class RawShaderLoader {

    private static final String TAG = "RawShaderLoader";

    private RawShaderLoader() {
    }

    /**
     * Reads a raw resource (a GLSL source) as UTF-8 text; null when it can't be read.
     */
    public static String loadRawResource(Context context, int resId) {
        try (InputStream in = context.getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "loadRawResource: " + resId, e);
            return null;
        }
    }
}
