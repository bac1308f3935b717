package com.elnenor.socialitylib.util;

import java.util.ArrayList;

/**
 * A last-in first-out stack: get reads the top without removing it (null when empty), pop
 * removes it.
 */
public class CustomStack<T> {
    private final ArrayList<T> mList = new ArrayList<>();

    public synchronized void put(T object) {
        mList.add(object);
    }

    public synchronized T get() {
        return mList.isEmpty() ? null : mList.get(mList.size() - 1);
    }

    public synchronized T pop() {
        return mList.isEmpty() ? null : mList.remove(mList.size() - 1);
    }

    public synchronized void clear() {
        mList.clear();
    }
}
