package com.velrivex.common.publishpage.helper;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of a horizontal list: the first item starts at firstOffset, the last one ends at
 * lastOffset, and the items in between are apart by space. count is the number of items; 0 or less
 * means the adapter's count.
 */
public class MyItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private int count;
    private int firstOffset;
    private int lastOffset;

    public MyItemDecoration(int space, int count, int firstOffset, int lastOffset) {
        setParams(space, count, firstOffset, lastOffset);
    }

    public void setParams(int space, int count, int firstOffset, int lastOffset) {
        this.space = space;
        this.count = count;
        this.firstOffset = firstOffset;
        this.lastOffset = lastOffset;
    }

    public void update(int space, int count, int firstOffset, int lastOffset) {
        setParams(space, count, firstOffset, lastOffset);
    }

    public void setOffsets(int space, int count, int firstOffset, int lastOffset) {
        setParams(space, count, firstOffset, lastOffset);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int total = count;
        if (total <= 0 && parent.getAdapter() != null) {
            total = parent.getAdapter().getItemCount();
        }
        outRect.left = position == 0 ? firstOffset : space;
        outRect.right = position == total - 1 ? lastOffset : 0;
    }
}
