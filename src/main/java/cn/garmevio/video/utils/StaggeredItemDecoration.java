/*
 * Sets item offsets for multi-column StaggeredGridLayoutManager grids: equal gaps between columns
 * with none at the outer edges, plus topSpacing above every item after the first row. Other layout
 * managers, single-span grids and views with no span index get no offsets.
 */
package cn.garmevio.video.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class StaggeredItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int topSpacing;
    private boolean includeEdge;

    public StaggeredItemDecoration(int spacing, int topSpacing, boolean includeEdge) {
        this.spacing = spacing;
        this.topSpacing = topSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager mLayoutManager = parent.getLayoutManager();
        if(!(mLayoutManager instanceof StaggeredGridLayoutManager)) {
            return;
        }

        int spanCount = ((StaggeredGridLayoutManager)mLayoutManager).getSpanCount();
        if(spanCount == 1) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if(!(lp instanceof StaggeredGridLayoutManager.LayoutParams)) {
            return;
        }
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) lp;
        int spanIndex = params.getSpanIndex();
        if(spanIndex < 0) {
            return;
        }

        int position = params.getViewAdapterPosition();
        int top;
        // The first spanCount positions, or one more with includeEdge, get no top gap; e.g.
        // spanCount 2 with includeEdge leaves positions 0 to 2 at 0.
        if(position < (includeEdge?(spanCount + 1):spanCount)) {
            top = 0;
        } else {
            top = topSpacing;
        }

        int bottom = 0;
        // Outer edges get 0 so that the inner gaps add up to spacing: with 2 spans and spacing 12,
        // delta 3 gives span 0 right 6 and span 1 left 6, a 12 px gap; with 3 spans, delta 4 gives
        // 0/8, 4/4 and 8/0.
        float delta = spanCount == 2 ? (spacing / 4.0f) : (spacing / 3.0f);
        int left = (int) (delta + 0.5f);
        int right;
        boolean isFullSpan = params.isFullSpan();
        if(!isFullSpan) {
            if(spanIndex == 0) {
                right = left * 2;
                left = 0;
            } else if(spanIndex == spanCount - 1) {
                left *= 2;
                right = 0;
            } else {
                right = left;
            }
        } else {
            // Full-span items stretch across the grid with no horizontal inset.
            right = left = 0;
        }

        outRect.set(left, top, right, bottom);
    }
}
