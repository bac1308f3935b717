/*
 * Called by IRecyclerView's scroll listener when the last data item scrolls into view.
 */
package com.elnenor.beautymall.views.irecyclerview;

/**
 * IRecyclerView 的上拉加载回调
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
