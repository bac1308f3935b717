package com.velrivex.common.notice;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Thumbnails kept in memory by path; cleared when the media store is told of a new file.
 */
public class ThumbCache {

    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);

    public static void clear() {
        cache.evictAll();
    }
}
