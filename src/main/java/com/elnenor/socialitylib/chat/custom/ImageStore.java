package com.elnenor.socialitylib.chat.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elnenor.socialitylib.configure.Constant;
import com.elnenor.socialitylib.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Thumbnails of the pictures sent in chat: a picture's thumbnail is at most THUMB_SIZE pixels on
 * its longer side, turned as the photo was taken, and kept as a JPEG under Constant.PATH_THUMB
 * with a name made from the picture's path and size.
 */
public class ImageStore {

    public static final int THUMB_SIZE = 320;

    /** The picture a thumbnail is made from. */
    public static class ImageInfo {
        public String image;
        public long fileSize;
    }

    /** Where the picture's thumbnail is (or will be) kept. */
    public static String getThumbFile(ImageInfo info) {
        return new File(Constant.PATH_THUMB, Utils.stringToMD5(info.image + "_" + info.fileSize) + ".jpg").getAbsolutePath();
    }

    /** The picture's thumbnail, made and saved the first time; null when the picture can't be read. */
    public static Bitmap getChatThumbnail(Context context, ImageInfo info) {
        if (info == null || info.image == null) {
            return null;
        }
        File thumb = new File(getThumbFile(info));
        if (thumb.exists()) {
            Bitmap cached = BitmapFactory.decodeFile(thumb.getAbsolutePath());
            if (cached != null) {
                return cached;
            }
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(info.image, opts);
        int longer = Math.max(opts.outWidth, opts.outHeight);
        if (longer <= 0) {
            return null;
        }
        opts.inSampleSize = 1;
        while (longer / (opts.inSampleSize * 2) >= THUMB_SIZE) {
            opts.inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(info.image, opts);
        if (bitmap == null) {
            return null;
        }
        bitmap = Utils.scaleBitmap(bitmap, THUMB_SIZE);
        int degree = Utils.getJpgRotation(info.image);
        if (degree != 0) {
            bitmap = Utils.rotateBitmap(bitmap, degree);
        }
        File dir = thumb.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(thumb);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return bitmap;
    }
}
