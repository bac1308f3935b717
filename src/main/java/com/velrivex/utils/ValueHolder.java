/*
 * Holds one value in a lazily created, process-wide raw instance, so get on that instance returns
 * Object and callers must cast. The value stays set until set or clear replaces it.
 */
package com.velrivex.utils;

public class ValueHolder<T>
{
    private T value;
    /**
     * Shared by every getInstance caller whatever type they expect. The creation check has no
     * lock.
     */
    private static ValueHolder instance = null;

    public static ValueHolder getInstance() {
        if (instance == null) {
            instance = new ValueHolder();
        }
        return instance;
    }

    public void clear() {
        value = null;
    }

    public void set(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
