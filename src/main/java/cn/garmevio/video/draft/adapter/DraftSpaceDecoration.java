/*
 * Adds gaps between grid cells: every cell gets half the spacing on its left and right, so
 * neighbours sum to the full spacing, and cells below the first row get the full spacing on top.
 */
package cn.garmevio.video.draft.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 草稿箱间隔
 */
public class DraftSpaceDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int spanCount;

    public DraftSpaceDecoration(int decoration, int spanCount){
        this.spacing = decoration;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);

        outRect.left = spacing / 2;
        outRect.right = spacing / 2;

        // 第一行以下才留上边距
        if (position / spanCount > 0){
            // For spacing 20 and spanCount 3, positions 0 to 2 get top 0 and position 3 gets 20;
            // spanCount must be non-zero or the division throws.
            outRect.top = spacing;
        }
    }
}
