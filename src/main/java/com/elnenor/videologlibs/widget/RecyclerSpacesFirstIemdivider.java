/*
 * Gives every list item a top gap: a larger one above the item at adapter position 0 and a smaller
 * one above all others. The other three sides are left at zero.
 */
package com.elnenor.videologlibs.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerSpacesFirstIemdivider extends RecyclerView.ItemDecoration {
    private int firstTopOffset = 0;
    private int otherTopOffset = 0;
    public RecyclerSpacesFirstIemdivider(int top,int smalltop) {
        firstTopOffset = top;
        otherTopOffset = smalltop;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view not bound to a position reports NO_POSITION (-1), so it falls into the else
        // branch and gets the smaller gap.
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            outRect.top = firstTopOffset;
        } else {
            outRect.top = otherTopOffset;
        }
    }
}
