/*
 * Null-safe emptiness checks: a null collection counts as empty, so isNotEmpty returns false for
 * null.
 */
package com.velrivex.utils;

import java.util.Collection;

public final class CollectionUtils {
    public static <E> boolean isEmpty(Collection<E> collection) {
        return null == collection || collection.isEmpty();
    }

    public static <E> boolean isNotEmpty(Collection<E> collection) {
        return !isEmpty(collection);
    }
}
