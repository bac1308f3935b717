package cn.garmevio.login2.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the items of a RecyclerView: each item gets a bottom gap of spacing and half of it on
 * each side, and positions 0 and 1 get their own top gaps.
 */
public class SimpleStaggeredItemDecoration extends RecyclerView.ItemDecoration{
    
    private int firstRowTop;
    private int otherRowTop;
    private int spacing;
    
    public SimpleStaggeredItemDecoration(int firstRowTop, int otherRowTop, int spacing) {
        super();
        this.firstRowTop = firstRowTop;
        this.otherRowTop = otherRowTop;
        this.spacing = spacing;
    }
    
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildLayoutPosition(view);
        // Only positions 0 and 1 get a top offset; every later position keeps the zero top set by
        // super.
        if (position == 1) {
            outRect.top = otherRowTop;
        }
        if (position == 0) {
            outRect.top = firstRowTop;
        }
        // Bottom is assigned first and then halved with integer division, so spacing 15 gives a
        // bottom of 15 and left and right of 7.
        outRect.right = outRect.left = (outRect.bottom = spacing) / 2;
    }
}
