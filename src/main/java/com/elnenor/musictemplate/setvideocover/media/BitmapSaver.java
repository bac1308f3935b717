package com.elnenor.musictemplate.setvideocover.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes the chosen cover to a file: PNG when the path ends in ".png", JPEG otherwise.
 */
public class BitmapSaver {
    /**
     * Saves as above, then recycles the bitmap when asked to.
     */
    public static boolean saveBitmap(Context context, String path, Bitmap bitmap, boolean recycle) {
        boolean saved = saveBitmap(context, path, bitmap);
        if (recycle && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return saved;
    }

    public static boolean saveBitmap(Context context, String path, Bitmap bitmap) {
        if (path == null || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
