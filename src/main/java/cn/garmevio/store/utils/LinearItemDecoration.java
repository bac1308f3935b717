/*
 * Adds a fixed gap between the items of a RecyclerView that uses a LinearLayoutManager, leaving
 * header and footer items untouched. For each child it looks up the adapter position. When that
 * position comes after the first content item and is still within the content range, the gap goes
 * on the item's leading edge: left in horizontal lists, top otherwise.
 */
package cn.garmevio.store.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 统一设置 列表的间距
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {
    // 每个item 间的间距
    private final int spacing;
    /**
     * Number of leading adapter items that never get a gap.
     */
    private final int headerCount;
    /**
     * Number of trailing adapter items that never get a gap.
     */
    private final int footerCount;

    /**
     * For plain lists with no headers or footers.
     */
    public LinearItemDecoration(int spacing) {
        this(spacing, 0, 0);
    }

    public LinearItemDecoration(int spacing, int headerCount, int footerCount) {
        this.spacing = spacing;
        this.headerCount = headerCount;
        this.footerCount = footerCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Any layout manager that is not a LinearLayoutManager gets no offsets.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (!(layoutParams instanceof RecyclerView.LayoutParams)) {
            return;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalCount = adapter.getItemCount();
        // Lists that hold only headers and footers, or nothing at all, get no gaps.
        if (totalCount <= headerCount + footerCount) {
            return;
        }
        // 第一个条目前不加间距
        int minI = headerCount + 1;
        // Last content index; the footers after it get no gap.
        int maxI = totalCount - footerCount - 1;
        // A view with no position yields -1, which is below minI whenever headerCount is zero or
        // more, so it gets no offset.
        int position = ((RecyclerView.LayoutParams) layoutParams).getViewAdapterPosition();
        // Example: with 6 items, 1 header and 1 footer, minI is 2 and maxI is 4, so positions 2, 3
        // and 4 get the gap. Position 0 is the header, 1 is the first content item and 5 is the
        // footer.
        if (position >= minI && position <= maxI) {
            int space = spacing;
            // Every orientation other than HORIZONTAL is treated as vertical and gets a top
            // offset.
            if (orientation == RecyclerView.HORIZONTAL) {
                outRect.set(space, 0, 0, 0);
            } else {
                outRect.set(0, space, 0, 0);
            }
        }
    }
}
