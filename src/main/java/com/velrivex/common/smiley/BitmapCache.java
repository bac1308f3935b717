/*
 * Holds emoji bitmaps in an LruCache keyed by int, with a capacity of one eighth of maxKb, the
 * heap limit in kilobytes. Key 0 is never stored or looked up.
 */
package com.velrivex.common.smiley;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapCache {
    private int maxKb;
    private LruCache<Integer, Bitmap> cache;

    public BitmapCache() {
        int kb = 1024;
        maxKb = (int) (Runtime.getRuntime().maxMemory() / kb);
        cache = new LruCache<>(maxKb / 8);
    }

    public synchronized Bitmap get(int key) {
        if (null != cache && key != 0) {
            return cache.get(key);
        }
        return null;
    }

    public synchronized void put(int key, Bitmap bitmap) {
        // An existing entry for a key is kept, and null bitmaps are ignored.
        if (null == cache.get(key) && key != 0 && null != bitmap) {
            cache.put(key, bitmap);
        }
    }
}
