/*
 * Decodes emoji images from resource ids and keeps them in a BitmapCache, so later calls to load
 * for the same id return the cached bitmap.
 */
package com.velrivex.common.smiley;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class EmojiBitmapLoader {
    private Context context;
    private BitmapCache cache;

    public EmojiBitmapLoader(Context context) {
        this.context = context;
        this.cache = new BitmapCache();
    }

    public Bitmap load(int emojiCode, int size) {
        // 0 is not a valid resource id, and BitmapCache ignores key 0 as well.
        if (emojiCode == 0) {
            return null;
        }
        Bitmap map = cache.get(emojiCode);
        if (null == map) {
            Bitmap bitmap = decode(emojiCode, size);
            if (bitmap != null) {
                cache.put(emojiCode, bitmap);
            } else {
                return null;
            }
            return bitmap;
        } else {
            return map;
        }
    }

    public Bitmap decode(int emojiCode, int size) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first pass reads only outWidth and outHeight, without decoding pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), emojiCode, opts);
        opts.inDither = false;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        // For a 200x180 image with size 140, the longer side 200 exceeds 140, so inSampleSize 2
        // yields 100x90. Larger images are still halved only once.
        int acts = (opts.outWidth <= opts.outHeight) ? opts.outHeight : opts.outWidth;
        if (acts > size) {
            opts.inSampleSize = 2;
        }
        opts.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeResource(context.getResources(), emojiCode, opts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
