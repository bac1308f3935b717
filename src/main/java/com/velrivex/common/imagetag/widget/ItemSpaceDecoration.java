/*
 * Gives each RecyclerView item a right offset of spacing and a bottom offset equal to the item's
 * current height, which is 0 before the item is first laid out.
 */
package com.velrivex.common.imagetag.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
    private int spacing;


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        outRect.set(0, 0, spacing,view.getHeight());

    }
}
