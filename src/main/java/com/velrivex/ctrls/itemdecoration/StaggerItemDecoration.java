/*
 * Sets the margins around the items of a staggered grid. It treats span index 0 as the left edge
 * and every other span index as the right edge. Each item gets horizontal spacing plus
 * bottomSpacing, and first-row items also get topSpacing. When firstItemFull is set, item 0
 * instead runs edge to edge with topSpacing above it.
 */
package com.velrivex.ctrls.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Staggered layout item decoration
 */
public class StaggerItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int edgeLeft;
    private int edgeRight;
    private int topSpacing;
    private int bottomSpacing;
    private boolean firstItemFull;

    /**
     * All three spacings share one value.
     */
    public StaggerItemDecoration(int spacing, int edgeLeft, int edgeRight) {
        this.spacing = this.topSpacing = this.bottomSpacing = spacing;
        this.edgeLeft = edgeLeft;
        this.edgeRight = edgeRight;
    }

    /**
     * Horizontal spacing is taken from bottomSpacing.
     */
    public StaggerItemDecoration(int bottomSpacing, int topSpacing, int edgeLeft, int edgeRight) {
        this.bottomSpacing = bottomSpacing;
        this.spacing = bottomSpacing;
        this.topSpacing = topSpacing;
        this.edgeLeft = edgeLeft;
        this.edgeRight = edgeRight;
    }

    public StaggerItemDecoration(int spacing, int bottomSpacing, int topSpacing, int edgeLeft, int edgeRight) {
        this.spacing =spacing;
        this.bottomSpacing = bottomSpacing;
        this.topSpacing = topSpacing;
        this.edgeLeft = edgeLeft;
        this.edgeRight = edgeRight;
    }

    /**
     * set the first item to occupy the entire row
     *
     * @param firstItemFull True means to take up the entire row
     */
    public void setFirstItemFull(boolean firstItemFull) {
        this.firstItemFull = firstItemFull;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        // These defaults stand when the layout params are not staggered, because the checks below
        // return early. top stays at the zero the RecyclerView starts from.
        outRect.right = outRect.left = spacing;
        outRect.bottom = bottomSpacing;

        if (firstItemFull) {
            // Item 0 is treated as a full-width header: no side margins, with topSpacing above it.
            if (itemPosition == 0) {
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = bottomSpacing;
                outRect.top = topSpacing;
            } else {
                if (!(view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)) {
                    return;
                }
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                // Outer sides get the edge margins and inner sides get half the spacing. With
                // spacing 20 and edgeLeft 16, a left-column item gets left 16 and right 10, and
                // its right-column neighbour's left 10 makes a 20 px gutter between them.
                if (layoutParams.getSpanIndex() == 0) {
                    outRect.left = edgeLeft;
                    outRect.right = spacing / 2;
                } else {
                    outRect.right = edgeRight;
                    outRect.left = spacing / 2;
                }
            }
        } else {
            // Positions 0 and 1 are taken as the first row of two columns, so only they get
            // topSpacing.
            if (itemPosition == 0 || itemPosition == 1) {
                outRect.top = topSpacing;
            }
            if (!(view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)) {
                return;
            }
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            if (layoutParams.getSpanIndex() == 0) {
                outRect.left = edgeLeft;
                outRect.right = spacing / 2;
            } else {
                outRect.right = edgeRight;
                outRect.left = spacing / 2;
            }
        }
    }
}
