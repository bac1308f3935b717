/*
 * Wraps another RecyclerView adapter and places fixed header views before its items and footer
 * views after them. Positions run headers first, then the inner items shifted by the header count,
 * then the footers. Header and footer view types are their keys in two SparseArrayCompat maps, and
 * every other type goes to the inner adapter. When attached, grid layouts get a span lookup and
 * staggered layouts get full-span params, so headers and footers fill the whole row.
 */
package cn.garmevio.video.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class HeaderAndFooterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Inner view types must stay outside these ranges, or onCreateViewHolder would take them for
     * header or footer types.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;

    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();

    private RecyclerView.Adapter innerAdapter;

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        this.innerAdapter = adapter;
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    private boolean isFooterPosition(int position) {
        return position >= getHeaderCount() + getInnerItemCount();
    }

    private int getInnerItemCount() {
        return innerAdapter.getItemCount();
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public void addHeaderView(View header) {
        // Keys follow the order of adding: the first header gets 100000 and the second 100001. No
        // notify method is called here, so headers added after the list is shown need a notify
        // call from the caller.
        headerViews.put(headerViews.size() + BASE_ITEM_TYPE_HEADER, header);
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    public void addFooterView(View footer) {
        footerViews.put(footerViews.size() + BASE_ITEM_TYPE_FOOTER, footer);
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + getInnerItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // keyAt(position) is valid because keys are added in ascending order, so the map index
            // equals the header's order.
            return headerViews.keyAt(position);
        } else if (isFooterPosition(position)) {
            // For example, with 2 headers and 5 items, position 7 is footer index 0, which is key
            // 200000.
            return footerViews.keyAt(position - getHeaderCount() - getInnerItemCount());
        } else {
            return innerAdapter.getItemViewType(position - getHeaderCount());
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        innerAdapter.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) layoutManager;
            // The previous lookup is kept so inner items keep their own span sizes, while headers
            // and footers take the full span count.
            final GridLayoutManager.SpanSizeLookup originalLookup = manager.getSpanSizeLookup();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int itemViewType = getItemViewType(position);
                    if (headerViews.get(itemViewType) != null
                            || footerViews.get(itemViewType) != null) {
                        return manager.getSpanCount();
                    } else {
                        return originalLookup != null ? originalLookup.getSpanSize(position) : 1;
                    }
                }
            });
            manager.setSpanCount(manager.getSpanCount());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            // Header and footer views come already built, so there is nothing to bind.
            return;
        }
        if (isFooterPosition(position)) {
            return;
        }
        // Inner positions are shifted back by the header count, so the inner adapter sees its own
        // 0-based indices.
        innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (headerViews.get(viewType) != null) {
            return ViewHolder.create(parent.getContext(), headerViews.get(viewType));
        } else if (footerViews.get(viewType) != null) {
            return ViewHolder.create(parent.getContext(), footerViews.get(viewType));
        } else {
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        innerAdapter.onViewAttachedToWindow(holder);

        // Staggered grids have no span lookup, so full width is set on each header or footer's
        // layout params when it attaches.
        int position = holder.getLayoutPosition();
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                p.setFullSpan(true);
            }
        }
    }

}
