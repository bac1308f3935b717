/*
 * Adds a bottom offset of spacing under every RecyclerView item, the last one included.
 */
package com.velrivex.common.creationpage.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class VListSpaceDecoration extends RecyclerView.ItemDecoration {

    /**
     * Pixels placed below each item.
     */
    private int spacing;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = spacing;
    }
}
