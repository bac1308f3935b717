/*
 * Adds spacing pixels of space to the left, right and bottom of each RecyclerView item, and picks
 * the top space from the item's adapter position.
 */
package com.velrivex.ctrls;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private boolean hasHeader;

    public SpacesItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        if (hasHeader) {
            if (parent.getChildAdapterPosition(view) == 0)
                outRect.top = 0;    // 第一行顶部 0 间距
            else if (parent.getChildAdapterPosition(view) == 1 || parent.getChildAdapterPosition(view) == 2)
                outRect.top = spacing * 2;
            else
                outRect.top = spacing;
        }
        else {
            // With hasHeader false, adapter positions 0 and 1 get double top space. With spacing 8
            // that is 16 above each of them and 8 above every later item.
            if (parent.getChildAdapterPosition(view) == 0 || parent.getChildAdapterPosition(view) == 1)
                outRect.top = spacing * 2;
            else
                outRect.top = spacing;
        }
    }
}
