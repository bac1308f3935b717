/*
 * Adds horizontal gaps between RecyclerView items. The first item gets edgeSpacing on its left and
 * spacing on its right. Inner items get spacing on their right. The last item gets edgeSpacing on
 * its right unless includeEdge is set. edgeSpacing stays 0 until its setter is called.
 */
package com.velrivex.common.creationpage.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HListSpaceDecoration extends RecyclerView.ItemDecoration {

    private int edgeSpacing;
    private int spacing;
    private boolean includeEdge;

    public HListSpaceDecoration(int spacing) {
        this.spacing = spacing;
    }

    public void setEdgeSpacing(int edgeSpacing) {
        this.edgeSpacing = edgeSpacing;
    }

    public void setIncludeEdge(boolean includeEdge) {
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        int childCount = parent.getAdapter().getItemCount();

        if (position == 0) {
            outRect.left = edgeSpacing;
            outRect.right = spacing;
        } else {
            // With includeEdge set, the last item keeps whatever offsets the superclass set. A
            // single-item list takes the position-0 branch instead, so it gets edgeSpacing on the
            // left and spacing on the right.
            if (position == childCount - 1) {
                if (!includeEdge) {
                    outRect.right = edgeSpacing;
                }
                return;
            }
            outRect.right = spacing;
        }
    }

}
