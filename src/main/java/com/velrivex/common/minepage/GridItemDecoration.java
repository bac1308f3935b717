/*
 * Adds spacing between items of a RecyclerView laid out by a GridLayoutManager; with any other
 * layout manager, offsets stay zero.
 */
package com.velrivex.common.minepage;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration extends RecyclerView.ItemDecoration
{
    /**
     * Pixel gap used as the left and top offset.
     */
    private int spacing;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager)
        {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int spanCount = gridLayoutManager.getSpanCount();
            // Checked before the modulo below, which would otherwise divide by zero.
            if (spanCount == 0)
                throw new IllegalStateException("\u672a\u8bbe\u7f6espanCount,\u8bf7\u8bbe\u7f6e\u540e\u518d\u4f7f\u7528");
            int position = parent.getChildLayoutPosition(view);
            // With 3 spans, positions 0 and 1 get a left gap, and position 2 ((2+1)%3 is 0) keeps
            // 0; the pattern repeats every 3 items, assuming each item spans one column.
            if ((position + 1) % spanCount != 0)
            {
                outRect.left = spacing;
                outRect.right = 0;
            }
            // Every item gets a top gap, including those in the first row.
            outRect.top = spacing;
        }
    }
}
