package com.elnenor.cipher;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Resource reading of the app's resource loaders. The resources this build ships are plain, so
 * they are read as they are.
 */
public final class CipherUtil {

    private CipherUtil() {
    }

    /**
     * The bytes of a raw resource; null when it can't be read.
     */
    public static byte[] df2(Context context, int resId) {
        if (context == null) {
            return null;
        }
        try (InputStream in = context.getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
