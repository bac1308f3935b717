package app.view;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import base.common.resource.cache.ResourceCache;

/**
 * Reads the text resources of the effects, from files or from the app's assets.
 */
public class ResourceLoader {
    private static final String ASSET_PREFIX = "file:///android_asset/";

    /**
     * Reads the stream to its end as UTF-8 and closes it; null when reading fails.
     */
    public static String readStream(InputStream in) {
        byte[] bytes = ResourceCache.readBytes(in);
        return bytes != null ? new String(bytes, StandardCharsets.UTF_8) : null;
    }

    /**
     * Reads a file as text: a path on the disk, or an asset (with or without the
     * file:///android_asset/ prefix) when no such file exists. Null when neither can be read.
     */
    public static String readFile(Context context, String path) {
        if (path == null) {
            return null;
        }
        String assetPath = path.startsWith(ASSET_PREFIX) ? path.substring(ASSET_PREFIX.length()) : path;
        File file = new File(path);
        try {
            if (!path.startsWith(ASSET_PREFIX) && file.isFile()) {
                return readStream(new FileInputStream(file));
            }
            if (context != null) {
                return readStream(context.getAssets().open(assetPath));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
