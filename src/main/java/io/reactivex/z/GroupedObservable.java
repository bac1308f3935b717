package io.reactivex.z;

import io.reactivex.annotations.Nullable;
import io.reactivex.Observable;

/**
 * @param <K>
 *          the key type
 * @param <T>
 *          the source value type and the output value type as well
 */
public abstract class GroupedObservable<K, T> extends Observable<T> {
    final K key;

    protected GroupedObservable(@Nullable K key) {
        this.key = key;
    }
}
