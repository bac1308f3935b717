/*
 * Adds a 46 dp gap, converted to pixels by DimensionUtils.dp, to the right of every RecyclerView
 * item; the other sides of the offset rect keep their incoming values.
 */
package com.elnenor.beautymusiclibs.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymusiclibs.utils.DimensionUtils;

public class TabItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.right = DimensionUtils.dp(46);
    }
}
