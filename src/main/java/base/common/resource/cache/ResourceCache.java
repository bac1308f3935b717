package base.common.resource.cache;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reading of bundled resources (assets).
 */
public class ResourceCache {

    /**
     * Opens the asset at path (a leading "file:///android_asset/" is dropped); null when missing.
     */
    public static InputStream open(Context context, String path) {
        if (context == null || path == null) {
            return null;
        }
        String assetPath = path.startsWith("file:///android_asset/") ? path.substring("file:///android_asset/".length()) : path;
        try {
            return context.getAssets().open(assetPath);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the stream to its end and closes it; null for a null stream or a read error.
     */
    public static byte[] readBytes(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
