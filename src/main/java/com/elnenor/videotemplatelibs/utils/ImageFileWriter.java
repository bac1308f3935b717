package com.elnenor.videotemplatelibs.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap to a file: PNG when the path ends with ".png", JPEG otherwise.
 */
public final class ImageFileWriter {

    private ImageFileWriter() {
    }

    /**
     * @param notifyGallery true to let the media store scan the new file
     * @return whether the file was written
     */
    public static boolean save(Context context, String path, Bitmap bitmap, boolean notifyGallery) {
        if (path == null || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        boolean ok;
        try (FileOutputStream out = new FileOutputStream(file)) {
            ok = bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            ok = false;
        }
        if (ok && notifyGallery && context != null) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return ok;
    }
}
