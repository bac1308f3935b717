/*
 * Pairs a ResType with an item list that starts null; add stores nothing and returns false until
 * items is assigned, and isEmpty treats null and empty alike.
 */
package com.elnenor.videologlibs.activity;

import com.elnenor.videologlibs.resource.ResType;

import java.util.ArrayList;

public class ResList<T> {
    public ResType type;
    public ArrayList<T> items;

    public ResList(ResType type) {
        this.type = type;
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    public boolean add(T item) {
        if (!isNull()) {
            return items.add(item);
        }
        return false;
    }

    public boolean isNull() {
        return items == null;
    }
}
