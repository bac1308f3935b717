/*
 * Adapter that puts a list of fixed header views before the rows of an inner adapter. Positions
 * below the header count are headers. The rest are shifted down by that count before going to the
 * inner adapter, so with 2 headers, position 5 is inner row 3. Each header gets its own view type,
 * which onCreateViewHolder turns back into that header's view.
 */
package com.elnenor.socialitylib.ui.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Shows header views above the rows of another adapter. The inner adapter sees its own
 * positions; the headers come first in this adapter's positions.
 */
public class HeaderAndFooterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Inner view types must stay outside 100000 up to 100000 plus the header count, or
     * onCreateViewHolder would take them for headers.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;

    private final ArrayList<View> mHeaderViews = new ArrayList<>();
    private final RecyclerView.Adapter mInnerAdapter;

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
        // A change told to the inner adapter redraws this one too.
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
    }

    private int getHeadersCount() {
        return mHeaderViews.size();
    }

    private boolean isHeaderViewPos(int position) {
        return position < getHeadersCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            // The header at position 1 gets type 100001, so each header view has a distinct type.
            return BASE_ITEM_TYPE_HEADER + position;
        }
        return mInnerAdapter.getItemViewType(position - getHeadersCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int index = viewType - BASE_ITEM_TYPE_HEADER;
        // Any type outside the header range belongs to the inner adapter.
        if (index >= 0 && index < mHeaderViews.size()) {
            return new RecyclerView.ViewHolder(mHeaderViews.get(index)) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderViewPos(position)) {
            // Header views are shown as given and need no binding.
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    @Override
    public int getItemCount() {
        // Headers are counted even when the inner adapter is empty.
        return getHeadersCount() + mInnerAdapter.getItemCount();
    }
}
