// Stand-in for the LRecyclerView library (com.github.jdsjlzx), written from its callers.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
