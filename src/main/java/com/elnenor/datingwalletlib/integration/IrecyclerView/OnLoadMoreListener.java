package com.elnenor.datingwalletlib.integration.IrecyclerView;

/**
 * Called when the list is scrolled to its load-more footer.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
