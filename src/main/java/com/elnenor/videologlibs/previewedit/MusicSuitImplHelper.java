/*
 * Keeps a static cache of objects keyed first by order type, then by resource id, behind
 * synchronized static get, put and clear. put creates each level on first use, get returns null
 * when either key is missing, and clear empties both levels but keeps the outer array.
 */
package com.elnenor.videologlibs.previewedit;

import android.util.SparseArray;

import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MusicSuitImplHelper
{
    /**
     * The cache has two levels: order type, then resource id. It is read and written only under
     * the class lock held by get, put and clear.
     */
    private static volatile SparseArray<SparseArray<Object/* resId -> info */>> cache;

    // -------------------- PUBLIC --------------------

    @Nullable
    public static synchronized Object get(@CacheType int _orderType, int _resId) {
        Object o = null;
        if (cache != null) {
            int index = cache.indexOfKey(_orderType);
            if (index >= 0) {
                // Storing null through put makes get return null, the same as a missing entry.
                o = getFromArray(cache.valueAt(index), _resId);
            }
        }
        return o;
    }

    public static synchronized void clear() {
        if (cache != null) {
            for (int i = 0, size = cache.size(); i < size; i++) {
                SparseArray<Object> sparseArray = cache.valueAt(i);
                if (sparseArray != null) {
                    sparseArray.clear();
                }
            }
            cache.clear();
        }
    }

    public static synchronized void put(@CacheType int _orderType, int _resId, @Nullable Object _info) {
        if (cache == null) {
            cache = new SparseArray<>();
        }

        SparseArray<Object> sparseArray = cache.get(_orderType);
        if (sparseArray == null) {
            sparseArray = new SparseArray<>();
            cache.put(_orderType, sparseArray);
        }
        // A second put for the same type and id replaces the earlier object.
        sparseArray.put(_resId, _info);
    }

    // -------------------- PRIVATE --------------------

    @Nullable
    private static Object getFromArray(SparseArray<Object> sparseArray, int _resId) {
        if (sparseArray != null) {
            int index = sparseArray.indexOfKey(_resId);
            if (index >= 0) {
                return sparseArray.valueAt(index);
            }
        }
        return null;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CacheType
    {
    }
}
