/*
 * Lists the caller's rows through a wrapping adapter that adds one footer view after the last row.
 * A scroll listener calls the load-more listener whenever a downward scroll shows the last row.
 * The refreshing flag is shared with checkLoadMore, so no load-more call goes out while a refresh
 * runs. setIAdapter must be called before scrolling can load more, because the wrapper and
 * checkLoadMore both read the inner adapter.
 */
package com.elnenor.datingwalletlib.integration.IrecyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView with a refresh state and a load-more footer: the list's adapter is wrapped so
 * that the footer (an IntegrationLoadMoreView) follows the last row; scrolling to the footer asks
 * the OnLoadMoreListener for more, and setRefreshing(true) asks the OnRefreshListener for page one.
 */
public class IRecyclerView extends RecyclerView {

    /**
     * The inner adapter must not use this view type for its own rows, or those rows would be built
     * as the footer.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    /**
     * One footer instance is made per list and reused. Callers reach it through
     * getLoadMoreFooterView to set its state.
     */
    private final IntegrationLoadMoreView loadMoreFooterView;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshing;
    private Adapter<ViewHolder> iAdapter;

    public IRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public IRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadMoreFooterView = new IntegrationLoadMoreView(context);
        loadMoreFooterView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (dy > 0) can trigger load-more. Scrolling up or a layout
                // pass with dy of 0 never does.
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    public View getLoadMoreFooterView() {
        return loadMoreFooterView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** true starts a refresh (the OnRefreshListener is called once); false ends it. */
    public void setRefreshing(boolean refreshing) {
        // The refresh listener fires only on a change from false to true. Calling
        // setRefreshing(true) again while a refresh runs does not call it a second time.
        boolean start = refreshing && !this.refreshing;
        this.refreshing = refreshing;
        if (start && onRefreshListener != null) {
            // The call is posted to run after the current frame. The listener is checked again
            // inside, because it may have been set to null in the meantime.
            post(new Runnable() {
                @Override
                public void run() {
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    public void setIAdapter(Adapter adapter) {
        iAdapter = adapter;
        setAdapter(new WrapperAdapter());
    }

    public Adapter getIAdapter() {
        return iAdapter;
    }

    /**
     * This runs on every downward scroll event while the last row is visible, so it can call the
     * listener many times in a row. The listener has to ignore calls while a load is running, for
     * example by checking the footer's canLoadMore. Any layout manager that is not a
     * LinearLayoutManager turns load-more off.
     */
    private void checkLoadMore() {
        if (onLoadMoreListener == null || refreshing || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
        Adapter<?> adapter = getAdapter();
        // With 20 rows the rows are positions 0 to 19 and the footer is 20. The listener fires
        // once the last visible position reaches 19.
        if (adapter != null && lm.findLastVisibleItemPosition() >= iAdapter.getItemCount() - 1) {
            onLoadMoreListener.onLoadMore();
        }
    }

    private class WrapperAdapter extends Adapter<ViewHolder> {

        WrapperAdapter() {
            // Each change in the inner adapter is forwarded at the same positions. This works
            // because the rows keep their positions and the footer only follows them. A move is
            // forwarded as a full refresh.
            iAdapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // The position just past the inner rows is the footer. With 20 rows, position 20 gets
            // TYPE_FOOTER.
            return position == iAdapter.getItemCount() ? TYPE_FOOTER : iAdapter.getItemViewType(position);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                // The single footer view can have only one parent. It is removed from its old
                // parent before a new holder wraps it.
                if (loadMoreFooterView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) loadMoreFooterView.getParent()).removeView(loadMoreFooterView);
                }
                return new ViewHolder(loadMoreFooterView) {
                };
            }
            return iAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The footer has nothing to bind, so only positions of inner rows reach the inner
            // adapter.
            if (position < iAdapter.getItemCount()) {
                iAdapter.onBindViewHolder(holder, position);
            }
        }

        @Override
        public int getItemCount() {
            // The footer is always counted. An empty list still has one item, the footer at
            // position 0.
            return iAdapter.getItemCount() + 1;
        }
    }
}
