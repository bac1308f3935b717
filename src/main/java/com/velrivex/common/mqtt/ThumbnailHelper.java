/*
 * Builds a small JPEG preview of an image file: it reads only the file's bounds to choose a
 * power-of-two sample size, decodes at that size, scales to fit MAX_SIDE and writes the result
 * where getThumbnailPath points.
 */
package com.velrivex.common.mqtt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garnefen.circle.PathConfig;
import com.velrivex.utils.DisplayUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Makes the small preview of an image message, at most 200 pixels a side, kept as a JPEG in the
 * thumbnail directory.
 */
public class ThumbnailHelper {

    private static final int MAX_SIDE = 200;

    public static class ImageInfo {
        public String path;
        public long size;
    }

    public static String getThumbnailPath(ImageInfo info) {
        // The name joins the file name and its size, so a.jpg of 5120 bytes gives a.jpg_5120.thumb
        // and a changed file of the same name gets a new thumbnail.
        String name = new File(info.path).getName() + "_" + info.size + ".thumb";
        return DisplayUtils.getSdcardPath() + PathConfig.thumbDir + File.separator + name;
    }

    public static Bitmap createThumbnail(Context context, ImageInfo info) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(info.path, options);
        int sample = 1;
        // A 3000x2000 image passes samples 2 and 4 and stops at 8, decoding about 375x250, within
        // twice MAX_SIDE.
        while (options.outWidth / sample > MAX_SIDE * 2 || options.outHeight / sample > MAX_SIDE * 2) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(info.path, options);
        if (bitmap == null) {
            return null;
        }
        // The scale is never above 1, so small images are not enlarged; 375x250 becomes 200x133.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        File file = new File(getThumbnailPath(info));
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (Exception e) {
            // A failed write is only printed; the bitmap is still returned.
            e.printStackTrace();
        }
        return thumb;
    }
}
