// Stand-in for the LRecyclerView library (com.github.jdsjlzx), written from its callers.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
