// Stand-in for com.zhy.view.flowlayout (hongyangAndroid FlowLayout), which no registry here serves:
// the adapter that hands a TagFlowLayout one view per tag.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {

    interface OnDataChangedListener {
        void onChanged();
    }

    private final List<T> datas;
    private OnDataChangedListener listener;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * Makes the layout that shows this adapter build its tag views again.
     */
    public void notifyDataChanged() {
        if (listener != null) {
            listener.onChanged();
        }
    }
}
