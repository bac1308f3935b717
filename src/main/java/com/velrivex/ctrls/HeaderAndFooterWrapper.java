/*
 * Puts header views before the items of an inner adapter: positions below getHeaderCount belong to
 * headers and the rest map to the inner adapter shifted by that count. Each header has its own
 * view type, which onCreateViewHolder uses to find the header view again; headers are never bound.
 * In grid and staggered layouts headers take a whole row.
 */
package com.velrivex.ctrls;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 给列表的Adapter加上固定的头部View：头部排在内层Adapter的各项之前，
 * 在网格和瀑布流里占满一整行。
 */
public class HeaderAndFooterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/** 头部的 viewType 是它的序号加上这个基数，内层Adapter的 viewType 不能落在这里 */
	private static final int BASE_ITEM_TYPE_HEADER = 100000;

	/**
	 * Key is the view type, value the header view; keys grow with insertion order, so keyAt(i) is
	 * the type of header i.
	 */
	private final SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat<>();
	private final RecyclerView.Adapter mInnerAdapter;

	public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
		mInnerAdapter = adapter;
	}

	public void addHeaderView(View header) {
		// With two headers present the next gets type 100002; after clearHeaderViews the numbering
		// starts again at 100000.
		mHeaderViews.put(mHeaderViews.size() + BASE_ITEM_TYPE_HEADER, header);
	}

	public void clearHeaderViews() {
		mHeaderViews.clear();
	}

	public void clearHeaders() {
		clearHeaderViews();
	}

	public int getHeaderCount() {
		return mHeaderViews.size();
	}

	public int getHeadersCount() {
		return getHeaderCount();
	}

	private boolean isHeaderPosition(int position) {
		return position < getHeaderCount();
	}

	@Override
	public int getItemCount() {
		return getHeaderCount() + mInnerAdapter.getItemCount();
	}

	@Override
	public int getItemViewType(int position) {
		if (isHeaderPosition(position)) {
			return mHeaderViews.keyAt(position);
		}
		return mInnerAdapter.getItemViewType(position - getHeaderCount());
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// A type found in mHeaderViews is a header; any other type goes to the inner adapter.
		View header = mHeaderViews.get(viewType);
		if (header != null) {
			// A view can have only one parent, so a header still held by an earlier holder or
			// layout is taken out of it before reuse.
			if (header.getParent() instanceof ViewGroup) {
				((ViewGroup) header.getParent()).removeView(header);
			}
			return ViewHolder.create(parent.getContext(), header);
		}
		return mInnerAdapter.onCreateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (isHeaderPosition(position)) {
			return;
		}
		// Example: with 2 headers, position 5 binds inner item 3.
		mInnerAdapter.onBindViewHolder(holder, position - getHeaderCount());
	}

	@Override
	public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
		mInnerAdapter.onAttachedToRecyclerView(recyclerView);
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {
			final GridLayoutManager manager = (GridLayoutManager) layoutManager;
			// The lookup present before is kept so non-header positions keep their span sizes;
			// without one each takes 1 span.
			final GridLayoutManager.SpanSizeLookup original = manager.getSpanSizeLookup();
			manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					if (isHeaderPosition(position)) {
						return manager.getSpanCount();
					}
					return original != null ? original.getSpanSize(position) : 1;
				}
			});
		}
	}

	@Override
	public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
		mInnerAdapter.onViewAttachedToWindow(holder);
		// Staggered grids have no span lookup, so headers are made full width through their layout
		// params when they attach.
		if (isHeaderPosition(holder.getLayoutPosition())) {
			ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
			if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
				((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
			}
		}
	}
}
