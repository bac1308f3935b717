/*
 * Splits a fixed gap between the columns of a grid so that each item gives up the same total width
 * and neighbours stay exactly one spacing apart, with a top gap on every row after the first.
 */
package cn.garmevio.video.helper;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;

    public GridSpacingItemDecoration(int spanCount, int spacingDp) {
        this.spanCount = spanCount;
        this.spacing = spacingDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        // With 3 columns and spacing 30, the left/right insets are 0/20, 10/10 and 20/0, so each
        // gap between neighbours adds up to 30.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;

        // The first spanCount positions form the top row and get no top gap.
        if (position >= spanCount) {
            outRect.top = spacing; // item top
        }
    }
}
