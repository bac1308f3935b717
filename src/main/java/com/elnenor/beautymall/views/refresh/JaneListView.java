/*
 * A ListView that answers PullableView's position queries. It counts as at the top when it has no
 * adapter, has no items, or shows position 0 with its first child not scrolled above the view's
 * top edge. It never reports being at the bottom.
 */
package com.elnenor.beautymall.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class JaneListView extends ListView implements PullableView,
        AbsListView.OnScrollListener {

    private int firstVisibleItem;

    public JaneListView(Context context) {
        super(context);
    }

    public JaneListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JaneListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean isAtTop() {
        // The adapter field is only set through setAdapter, so a list without an adapter counts as
        // at the top.
        if (adapter == null || adapter.getCount() == 0) {
            return true;
        } else if (getFirstVisiblePosition() == 0
                && getChildAt(0) != null
                && getChildAt(0).getTop() >= 0) {
            return true;
        } else {

            return false;
        }
    }

    @Override
    public boolean isAtBottom() {
        return false;
    }

    private BaseAdapter adapter;

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast requires the adapter to be a BaseAdapter subclass.
        this.adapter = (BaseAdapter) adapter;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        this.firstVisibleItem = firstVisibleItem;
    }


}
