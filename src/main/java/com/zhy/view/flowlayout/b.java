/*
 * An abstract adapter over a list of items for FlowLayout. Subclasses build one view per position.
 * a() gives the item count (0 for a null list), b() exposes the pre-checked position set, and c()
 * notifies the listener set through a(a).
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;

public abstract class b<T> {
    private List<T> datas;
    private HashSet<Integer> preCheckedList = new HashSet<Integer>();

    public b(List<T> datas) {
        this.datas = datas;
    }

    private a listener;

    void a(a listener) {
        this.listener = listener;
    }

    HashSet<Integer> b() {
        return preCheckedList;
    }

    public void c() {
        listener.a();
    }

    public int a() {
        return datas == null ? 0 : datas.size();
    }


    public T a(int position) {
        return datas.get(position);
    }

    public abstract View a(FlowLayout parent, int position, T t);

    public boolean a(int pos, T t) {
        return false;
    }


    interface a {
        void a();
    }


}
