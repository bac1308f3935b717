package com.elnenor.videologlibs.previewedit.forvlogtool.setvideocover.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;

import cn.garmevio.utils.BitmapUtils2;

/**
 * Writes the chosen video cover as a picture file and lets the gallery see it.
 */
public class CoverSaver {

    /**
     * Makes the folders of path, writes the bitmap at full quality (PNG for a ".png" path) and
     * scans the file into the media store.
     */
    public static void saveBitmap(Context context, String path, Bitmap bitmap) throws IOException {
        if (BitmapUtils2.saveBitmap(context, bitmap, path, 100, true) == null) {
            throw new IOException("cover not saved: " + path);
        }
    }
}
