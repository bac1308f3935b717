package com.elnenor.datingwalletlib.integration.IrecyclerView;

/**
 * Called when the list is pulled down to refresh.
 */
public interface OnRefreshListener {
    void onRefresh();
}
