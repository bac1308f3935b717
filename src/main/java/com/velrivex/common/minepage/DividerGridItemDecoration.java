package com.velrivex.common.minepage;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of a grid: columns and rows are space apart, the first column starts at leftOffset and the
 * last column ends at rightOffset. Each item takes its share so that all columns stay equally wide.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int leftOffset;
    private final int rightOffset;

    public DividerGridItemDecoration(int space, int leftOffset, int rightOffset) {
        this.space = space;
        this.leftOffset = leftOffset;
        this.rightOffset = rightOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int column = position % spanCount;
        // total horizontal padding shared out so every column loses the same width
        int total = leftOffset + rightOffset + space * (spanCount - 1);
        int each = total / spanCount;
        int left = leftOffset + column * (space - each);
        outRect.left = left;
        outRect.right = each - left;
        if (position >= spanCount) {
            outRect.top = space;
        }
    }
}
