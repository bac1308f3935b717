// Stand-in for the TagAdapter of the flowlayout library (com.zhy.view.flowlayout, not served).
// The tree holds the library's shrunk copy of it as b; this gives it its real names.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> extends b<T> {
    public TagAdapter(List<T> datas) {
        super(datas);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    @Override
    public View a(FlowLayout parent, int position, T t) {
        return getView(parent, position, t);
    }

    public int getCount() {
        return a();
    }

    public T getItem(int position) {
        return a(position);
    }

    /** Tells the layout showing this adapter to build its tags again. */
    public void notifyDataChanged() {
        c();
    }
}
