/*
 * Adds gaps between grid items so that each column takes an equal share of the horizontal spacing.
 */
package com.elnenor.videologlibs.album2.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;

    public GridSpacingItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount; // item column
            // With 3 columns and spacing 30, the columns get left/right 0/20, 10/10 and 20/0, so
            // each gap between neighbours is 30 and the outer edges get none; rows after the first
            // also get a top gap.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
 
            if (position >= spanCount) {
                    outRect.top = spacing; // item top
            }
    }
}
