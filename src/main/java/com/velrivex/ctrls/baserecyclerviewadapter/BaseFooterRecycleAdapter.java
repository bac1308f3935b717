/*
 * Adds an optional footer row after the data items of BaseRecyclerAdapter. When hasFooter is set,
 * the count grows by one and the last position gets view type 0. That row is built around the
 * stored footerView, and binding it skips convert because its position equals the data size.
 * BasePullUpScrollListener tracks the last visible position while scrolling and calls the
 * load-more listener once scrolling stops on the final row.
 */
package com.velrivex.ctrls.baserecyclerviewadapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.Collection;

/*
添加footer（尾部）功能
 */
public abstract class BaseFooterRecycleAdapter<T> extends BaseRecyclerAdapter<T> {
    private boolean hasFooter;
    private View footerView;
    private int footerKey;
    private OnLoadMoreListener loadMoreListener;
    private OnFooterClickListener footerClickListener;

    /**
     * The casts pick the Activity constructor overload, with no data and layout id 0.
     */
    protected BaseFooterRecycleAdapter() {
        super((Activity)null, (Collection)null, 0);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder baseViewHolder, final int position) {
        if (footerView != null) {
            // Re-installed on every bind; clicks are forwarded only if a footer click listener is
            // set.
            footerView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (footerClickListener != null) {
                        footerClickListener.onFooterClick();
                    }
                }
            });
            // Holds only when the item count is 1, for example an empty list plus the footer, and
            // then the footer view is hidden; any other bind shows it.
            if (position == getItemCount() - 1 && position == 0) {
                footerView.setVisibility(View.GONE);
            } else {
                footerView.setVisibility(View.VISIBLE);
            }
        }
        super.onBindViewHolder(baseViewHolder, position);
    }

    @Override
    public int getItemCount() {
        // With 10 data items and a footer this returns 11, with the footer at position 10.
        return hasFooter ? super.getItemCount() + 1 : super.getItemCount();
    }

    // 0 marks the footer row, 1 a normal item
    @Override
    public int getItemViewType(int position) {
        return position == getItemCount() - 1 && hasFooter ? 0 : 1;
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates the base layout, type 0 wraps the shared footerView with footerKey, and
        // any other type returns null.
        return viewType == 1 ? super.onCreateViewHolder(parent, viewType) :
                (viewType == 0 ? new RecyclerHolder(this.footerView, this.footerKey) : null);
    }

    public class BasePullUpScrollListener extends RecyclerView.OnScrollListener {
        protected int[] lastPositions;
        protected int lastVisiblePosition;
        protected int layoutType;
        /**
         * Must be assigned before scrolling stops, since onScrollStateChanged reads its count and
         * listener.
         */
        BaseFooterRecycleAdapter adapter;

        /**
         * Reads index 0 first, so the array needs at least one entry; {7, 9, 8} gives 9.
         */
        private int findMaxValue(int[] lastPositions) {
            int max = lastPositions[0];
            int[] positions = lastPositions;
            int count = lastPositions.length;

            for(int index = 0; index < count; ++index) {
                int position = positions[index];
                if (position > max) {
                    max = position;
                }
            }

            return max;
        }

        /**
         * Uses the lastVisiblePosition left by the latest onScrolled call; it starts at 0, so with
         * one row an idle event alone triggers loading.
         */
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // With 10 rows, load more fires only when row 9 was last visible.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && this.lastVisiblePosition + 1 == this.adapter.getItemCount() && this.adapter.loadMoreListener != null) {
                this.adapter.loadMoreListener.onLoadMore();
            }
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The layout manager is checked on every scroll, and any type other than the three
            // handled ones throws.
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                this.layoutType = 0;
            } else if (layoutManager instanceof GridLayoutManager) {
                this.layoutType = 1;
            } else {
                if (!(layoutManager instanceof StaggeredGridLayoutManager)) {
                    throw new RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
                }

                this.layoutType = 2;
            }

            switch(this.layoutType) {
                case 0:
                    this.lastVisiblePosition = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
                    break;
                case 1:
                    this.lastVisiblePosition = ((GridLayoutManager)layoutManager).findLastVisibleItemPosition();
                    break;
                case 2:
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager)layoutManager;
                    // A fresh array is made on each call, with one slot per span; the largest last
                    // position across spans counts as the last visible row.
                    this.lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];

                    staggeredGridLayoutManager.findLastVisibleItemPositions(this.lastPositions);
                    this.lastVisiblePosition = this.findMaxValue(this.lastPositions);
            }

        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnFooterClickListener {
        void onFooterClick();
    }
}
