package io.reactivex.z;

import io.reactivex.annotations.Nullable;
import io.reactivex.Observable;

/**
 * @param <K>
 *          the key type
 * @param <T>
 *          the source value type and the output value type as well
 */
public abstract class b<K, T> extends Observable<T> {
    final K b;

    protected b(@Nullable K key) {
        this.b = key;
    }
}
