/*
 * Wraps a caller's adapter in WrapperAdapter, which adds four fixed rows: the refresh header at
 * position 0, the header container at 1, and the footer container and load-more footer as the last
 * two rows. Data items therefore start at HEADER_COUNT. onTouchEvent grows the refresh header
 * container's height while the list is at its start, and on release either calls
 * setRefreshing(true) or collapses the header again. setRefreshing(false) from the caller closes
 * it. A scroll listener calls OnLoadMoreListener once each time the last data item comes into view
 * while scrolling down. The wrapper listens to the inner adapter only while it is in use and the
 * view is attached.
 */
package com.elnenor.beautymall.views.irecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 带下拉刷新、头部、尾部和上拉加载的 RecyclerView。
 * 列表位置：0 刷新头部，1 头部容器，然后是数据项，最后是尾部容器和加载更多尾部。
 */
public class IRecyclerView extends RecyclerView {

    /** 刷新头部和头部容器占的位置数，数据项从这里开始 */
    private static final int HEADER_COUNT = 2;

    /**
     * The four fixed row types sit at the two ends of the int range, and onCreateViewHolder maps
     * these values to the fixed containers before it asks the inner adapter.
     */
    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;
    private static final int TYPE_FOOTER = Integer.MAX_VALUE - 1;
    private static final int TYPE_LOAD_MORE_FOOTER = Integer.MAX_VALUE;

    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    /**
     * Becomes true in setRefreshing(true) and false only in setRefreshing(false). While it is
     * true, touches skip the pull logic and load-more is not fired.
     */
    private boolean mRefreshing;

    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;

    private RefreshHeaderLayout mRefreshHeaderContainer;
    private LinearLayout mHeaderViewContainer;
    private LinearLayout mFooterViewContainer;
    private FrameLayout mLoadMoreFooterContainer;

    private View mRefreshHeaderView;
    private View mLoadMoreFooterView;

    /**
     * This is the caller's adapter, not the wrapper. While it is null, pulling is ignored and the
     * scroll listener never reports the last item as visible.
     */
    private Adapter mIAdapter;

    /**
     * A value of -1 means no touch baseline yet. It is reset on UP and CANCEL.
     */
    private float mLastTouchY = -1;

    public IRecyclerView(Context context) {
        this(context, null);
    }

    public IRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A height of 0 keeps the refresh header row collapsed until a pull or setRefreshing
        // changes the height.
        mRefreshHeaderContainer = new RefreshHeaderLayout(context);
        mRefreshHeaderContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mHeaderViewContainer = new LinearLayout(context);
        mHeaderViewContainer.setOrientation(LinearLayout.VERTICAL);
        mHeaderViewContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mFooterViewContainer = new LinearLayout(context);
        mFooterViewContainer.setOrientation(LinearLayout.VERTICAL);
        mFooterViewContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mLoadMoreFooterContainer = new FrameLayout(context);
        mLoadMoreFooterContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        setRefreshHeaderView(new RefreshHeadView(context));
        // A layout may name its own load-more footer (loadMoreFooterLayout); the points footer otherwise.
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, com.elnenor.beautymall.R.styleable.IRecyclerView);
        int footerLayout = a.getResourceId(com.elnenor.beautymall.R.styleable.IRecyclerView_loadMoreFooterLayout, 0);
        a.recycle();
        // The inflated footer gets the container as a layout parent but is not attached to it.
        // setLoadMoreFooterView adds it as the container's only child.
        setLoadMoreFooterView(footerLayout != 0 ? android.view.LayoutInflater.from(context).inflate(footerLayout, mLoadMoreFooterContainer, false) : new IntegrationFooterView(context));

        addOnScrollListener(new OnScrollListener() {
            // Holds whether the last item was visible at the previous scroll event. It makes the
            // callback fire only on the change from hidden to visible. Example: the first frame
            // that shows the end has lastVisible true and mLastVisible false, so onLoadMore fires;
            // later frames see mLastVisible true and do not fire.
            private boolean mLastVisible;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                boolean lastVisible = mIAdapter != null && isLastItemVisible();
                // Only a downward scroll (dy > 0) can fire the callback. A layout pass reports dy
                // 0, and scrolling back up reports dy < 0, so neither fires it.
                if (dy > 0 && mLoadMoreEnabled && !mRefreshing && mOnLoadMoreListener != null
                        && lastVisible && !mLastVisible) {
                    mOnLoadMoreListener.onLoadMore();
                }
                // 往上滑过之后再往下滑到底部可以再次加载（加载失败后的重试）
                mLastVisible = lastVisible && dy >= 0;
            }
        });
    }

    public void setRefreshEnabled(boolean enabled) {
        this.mRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.mLoadMoreEnabled = enabled;
        // GONE removes the load-more row's height, but the row still counts in the wrapper's item
        // count.
        mLoadMoreFooterContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.mOnRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.mOnLoadMoreListener = listener;
    }

    public void setRefreshHeaderView(View refreshHeaderView) {
        // Clears any previous header first, so the container always holds at most one view.
        // Passing null leaves it empty, and getRefreshHeaderTargetHeight then returns 0, so a pull
        // can never start a refresh.
        mRefreshHeaderContainer.removeAllViews();
        mRefreshHeaderView = refreshHeaderView;
        if (refreshHeaderView != null) {
            mRefreshHeaderContainer.addView(refreshHeaderView);
        }
    }

    public View getRefreshHeaderView() {
        return mRefreshHeaderView;
    }

    public void setLoadMoreFooterView(View loadMoreFooterView) {
        mLoadMoreFooterContainer.removeAllViews();
        mLoadMoreFooterView = loadMoreFooterView;
        if (loadMoreFooterView != null) {
            mLoadMoreFooterContainer.addView(loadMoreFooterView);
        }
    }

    public View getLoadMoreFooterView() {
        return mLoadMoreFooterView;
    }

    public LinearLayout getHeaderContainer() {
        return mHeaderViewContainer;
    }

    public LinearLayout getFooterContainer() {
        return mFooterViewContainer;
    }

    public void addHeaderView(View headerView) {
        mHeaderViewContainer.addView(headerView);
        if (mIAdapter != null) {
            // Position 1 is always the header container row, so the wrapper rebinds it after the
            // container's content changes.
            getAdapter().notifyItemChanged(1);
        }
    }

    public void addFooterView(View footerView) {
        mFooterViewContainer.addView(footerView);
        if (mIAdapter != null) {
            // The footer container is always the second-to-last wrapper row. Example: 3 data items
            // give 7 rows, so the footer container is at position 5.
            getAdapter().notifyItemChanged(getAdapter().getItemCount() - 2);
        }
    }

    /**
     * 设置数据适配器，外面包上刷新头部、头部、尾部和加载更多尾部
     */
    public void setIAdapter(Adapter adapter) {
        // Unregisters the old wrapper from the old adapter before replacing it. The new wrapper
        // registers itself in its constructor.
        observeWrapper(false);
        mIAdapter = adapter;
        setAdapter(new WrapperAdapter(adapter));
    }

    public Adapter getIAdapter() {
        return mIAdapter;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers after a detach. observe ignores repeated calls with the same value, and it
        // refreshes the whole list when it turns back on.
        observeWrapper(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        observeWrapper(false);
    }

    private void observeWrapper(boolean on) {
        if (getAdapter() instanceof WrapperAdapter) {
            ((WrapperAdapter) getAdapter()).observe(on);
        }
    }

    /**
     * 滚到数据项的第 position 项（不计头部）
     */
    public void setStartPosition(int position) {
        // Shifts past the two header rows. Example: data item 0 is wrapper position 2.
        scrollToPosition(position + HEADER_COUNT);
    }

    /**
     * 开始刷新时显示刷新头部并通知监听器；结束时收起刷新头部
     */
    public void setRefreshing(boolean refreshing) {
        // A repeated true call, or a true call while refresh is disabled, does nothing. The header
        // is opened to its natural height before the callbacks run.
        if (refreshing && !mRefreshing && mRefreshEnabled) {
            mRefreshing = true;
            setRefreshHeaderHeight(LayoutParams.WRAP_CONTENT);
            if (mRefreshHeaderView instanceof RefreshHeader) {
                ((RefreshHeader) mRefreshHeaderView).onRefreshBegin();
            }
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh();
            }
        } else if (!refreshing && mRefreshing) {
            mRefreshing = false;
            setRefreshHeaderHeight(0);
            if (mRefreshHeaderView instanceof RefreshHeader) {
                RefreshHeader header = (RefreshHeader) mRefreshHeaderView;
                header.onRefreshComplete();
                // The header is told complete, then end, then reset, in that order.
                header.onRefreshEnd();
                header.onReset();
            }
        }
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    private void setRefreshHeaderHeight(int height) {
        // The params always exist, because the constructor sets them on the container.
        ViewGroup.LayoutParams lp = mRefreshHeaderContainer.getLayoutParams();
        lp.height = height;
        mRefreshHeaderContainer.setLayoutParams(lp);
    }

    /**
     * Returns the full height a pull must reach to start a refresh. The header is measured on
     * demand if it has no height yet, with its width capped at the list width and its height
     * unbounded. No header means 0.
     */
    private int getRefreshHeaderTargetHeight() {
        if (mRefreshHeaderView == null) {
            return 0;
        }
        if (mRefreshHeaderView.getMeasuredHeight() <= 0) {
            mRefreshHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        return mRefreshHeaderView.getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // While refreshing, or without an adapter or with refresh off, every touch goes straight
        // to the normal scrolling.
        if (!mRefreshEnabled || mRefreshing || mIAdapter == null) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                // If ACTION_DOWN was not seen, the first move becomes the baseline, so it moves
                // the header by 0.
                if (mLastTouchY < 0) {
                    mLastTouchY = e.getY();
                }
                // dy is the change since the previous event, truncated to whole pixels.
                int dy = (int) (e.getY() - mLastTouchY);
                mLastTouchY = e.getY();
                // While refreshing, the height is WRAP_CONTENT (a negative constant), so the real
                // measured height is used as the start point.
                int current = mRefreshHeaderContainer.getLayoutParams().height;
                if (current < 0) {
                    current = mRefreshHeaderContainer.getMeasuredHeight();
                }
                // The header opens on a downward drag at the start of the list, and keeps
                // following the finger (also upward) while it is partly open. Example: current 0
                // and a 30px drag down give a height of 15. Then a 40px drag up gives 15 - 20 =
                // -5, which is clamped to 0.
                if (isFirstItemVisible() && (dy > 0 || current > 0)) {
                    // 手指移动一半的距离，头部露出
                    int height = Math.max(0, current + dy / 2);
                    setRefreshHeaderHeight(height);
                    if (mRefreshHeaderView instanceof RefreshHeader) {
                        ((RefreshHeader) mRefreshHeaderView).onMove(false, true, height);
                    }
                    // Consuming the move while the header is open stops the list from scrolling at
                    // the same time. At height 0 the event falls through, so normal scrolling
                    // resumes.
                    if (height > 0) {
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                mLastTouchY = -1;
                int current = mRefreshHeaderContainer.getLayoutParams().height;
                // Only a header left partly open by a pull needs handling. A closed header or a
                // WRAP_CONTENT (negative) height is skipped.
                if (current > 0) {
                    int target = getRefreshHeaderTargetHeight();
                    // Example: with a target of 120, a release at 130 starts the refresh and a
                    // release at 80 collapses the header. A target of 0 never starts one.
                    if (current >= target && target > 0) {
                        setRefreshing(true);
                    } else {
                        setRefreshHeaderHeight(0);
                        if (mRefreshHeaderView instanceof RefreshHeader) {
                            ((RefreshHeader) mRefreshHeaderView).onReset();
                        }
                    }
                }
                break;
            }
        }
        return super.onTouchEvent(e);
    }

    /**
     * With no layout manager or no children, the start counts as visible, so an empty list can
     * still be pulled. Otherwise child 0 must be the refresh header row. While that row has height
     * 0, the check reduces to its top being at or below the top padding, which means the list is
     * scrolled fully to its start.
     */
    private boolean isFirstItemVisible() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || getChildCount() == 0) {
            return true;
        }
        View first = getChildAt(0);
        return getChildLayoutPosition(first) == 0 && first.getTop() >= getPaddingTop() - first.getHeight();
    }

    /**
     * GridLayoutManager is a LinearLayoutManager, so it takes the first branch. A staggered grid
     * uses the highest last-visible position across its spans. Any other layout manager never
     * reports the end, so it never loads more.
     */
    private boolean isLastItemVisible() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        int last;
        if (layoutManager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            last = -1;
            for (int p : positions) {
                last = Math.max(last, p);
            }
        } else {
            return false;
        }
        // the last record: the footers after it have no height while idle, so at the list's end they never count as visible
        return last >= HEADER_COUNT + mIAdapter.getItemCount() - 1;
    }

    /**
     * 包住外部适配器的适配器
     */
    private class WrapperAdapter extends Adapter<ViewHolder> {

        /**
         * The caller's adapter. Positions passed to it are always wrapper positions minus
         * HEADER_COUNT.
         */
        private final Adapter<ViewHolder> mAdapter;
        private final AdapterDataObserver mObserver;
        private boolean mObserving;

        @SuppressWarnings("unchecked")
        WrapperAdapter(Adapter adapter) {
            this.mAdapter = adapter;
            // Forwards inner changes shifted past the two header rows. Example: 3 items inserted
            // at inner position 0 are announced at wrapper positions 2 to 4. A move is sent as a
            // full data change instead.
            mObserver = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + HEADER_COUNT, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + HEADER_COUNT, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + HEADER_COUNT, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + HEADER_COUNT, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            };
            // Registers at once, so the wrapper follows inner changes from the moment setIAdapter
            // creates it.
            observe(true);
        }

        private void observe(boolean on) {
            // The guard keeps the observer from being registered twice, which the adapter's
            // observer list rejects with an exception. It also keeps it from being unregistered
            // when it is not registered.
            if (on == mObserving) {
                return;
            }
            mObserving = on;
            if (on) {
                mAdapter.registerAdapterDataObserver(mObserver);
                // On re-registering, the whole list is refreshed to pick up inner changes made
                // while unobserved.
                notifyDataSetChanged();
            } else {
                mAdapter.unregisterAdapterDataObserver(mObserver);
            }
        }

        @Override
        public int getItemCount() {
            // Four fixed rows are always present. Example: an empty inner adapter still gives 4
            // rows: the refresh header, the header container, the footer container and the
            // load-more footer.
            return mAdapter.getItemCount() + 4;
        }

        @Override
        public int getItemViewType(int position) {
            // The end rows are checked from the last position backwards. Example: with 0 data
            // items, positions 2 and 3 are the footer container and the load-more footer.
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            } else if (position == 1) {
                return TYPE_HEADER;
            } else if (position == getItemCount() - 1) {
                return TYPE_LOAD_MORE_FOOTER;
            } else if (position == getItemCount() - 2) {
                return TYPE_FOOTER;
            }
            return mAdapter.getItemViewType(position - HEADER_COUNT);
        }

        @Override
        public long getItemId(int position) {
            // The fixed rows have no stable id.
            int inner = position - HEADER_COUNT;
            if (inner >= 0 && inner < mAdapter.getItemCount()) {
                return mAdapter.getItemId(inner);
            }
            return NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each fixed type gets its one shared container view. The view is first taken out of
            // any earlier parent, so a newly created holder can own it.
            switch (viewType) {
                case TYPE_REFRESH_HEADER:
                    return new FixedHolder(detach(mRefreshHeaderContainer));
                case TYPE_HEADER:
                    return new FixedHolder(detach(mHeaderViewContainer));
                case TYPE_FOOTER:
                    return new FixedHolder(detach(mFooterViewContainer));
                case TYPE_LOAD_MORE_FOOTER:
                    return new FixedHolder(detach(mLoadMoreFooterContainer));
                default:
                    return mAdapter.onCreateViewHolder(parent, viewType);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Only data rows are passed to the inner adapter. The fixed rows need no binding.
            int inner = position - HEADER_COUNT;
            if (inner >= 0 && inner < mAdapter.getItemCount()) {
                mAdapter.onBindViewHolder(holder, inner);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, java.util.List<Object> payloads) {
            int inner = position - HEADER_COUNT;
            if (inner >= 0 && inner < mAdapter.getItemCount()) {
                mAdapter.onBindViewHolder(holder, inner, payloads);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // This reads the layout manager present when the wrapper is attached, so the lookup is
            // only installed if a GridLayoutManager is already set at that time.
            LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                final GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int type = getItemViewType(position);
                        if (type == TYPE_REFRESH_HEADER || type == TYPE_HEADER
                                || type == TYPE_FOOTER || type == TYPE_LOAD_MORE_FOOTER) {
                            return gridLayoutManager.getSpanCount();
                        }
                        // The previous lookup receives data positions, shifted by HEADER_COUNT,
                        // and the fixed rows span the whole grid.
                        return lookup != null ? lookup.getSpanSize(position - HEADER_COUNT) : 1;
                    }
                });
            }
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Fixed rows span every column of a staggered grid. The inner adapter only hears about
            // its own holders.
            if (holder instanceof FixedHolder) {
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                }
            } else {
                mAdapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            if (!(holder instanceof FixedHolder)) {
                mAdapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) {
                mAdapter.onViewRecycled(holder);
            }
        }

        /**
         * Removes the view from its current parent so it can become a new holder's itemView. The
         * same view is returned.
         */
        private View detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }
    }

    /**
     * Marks the four container rows, so the wrapper never passes them to the inner adapter's
     * callbacks.
     */
    private static class FixedHolder extends ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }
}
