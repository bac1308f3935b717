// Stand-in for the LRecyclerView library (com.github.jdsjlzx), written from its callers:
// a RecyclerView with a refresh header and a load-more footer kept by the caller.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {

    private View refreshHeader;
    private View loadMoreFooter;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean noMore;
    private boolean loadingMore;

    public LRecyclerView(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // reaching the last item asks for more, once, until refreshComplete
                if (newState == SCROLL_STATE_IDLE && loadMoreListener != null && !noMore && !loadingMore
                        && !canScrollVertically(1)) {
                    loadingMore = true;
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setRefreshHeader(View header) {
        refreshHeader = header;
    }

    public View getRefreshHeader() {
        return refreshHeader;
    }

    public void setLoadMoreFooter(View footer) {
        loadMoreFooter = footer;
    }

    public View getFootView() {
        return loadMoreFooter;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void refresh() {
        if (refreshListener != null) {
            noMore = false;
            refreshListener.onRefresh();
        }
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
    }

    // the page of pageSize items has been loaded: refreshing or loading more is over
    public void refreshComplete(int pageSize) {
        loadingMore = false;
    }

    @Override
    public LRecyclerViewAdapter getAdapter() {
        Adapter adapter = super.getAdapter();
        return adapter instanceof LRecyclerViewAdapter ? (LRecyclerViewAdapter) adapter : null;
    }
}
