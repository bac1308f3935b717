/*
 * Called by IRecyclerView.setRefreshing when a refresh starts, whether by pull or by code.
 */
package com.elnenor.beautymall.views.irecyclerview;

/**
 * IRecyclerView 的下拉刷新回调
 */
public interface OnRefreshListener {
    void onRefresh();
}
