/*
 * Sets only the top and bottom offsets of each coupon row; left and right are left untouched.
 */
package com.elnenor.datingwalletlib.coupon;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the coupon rows: 10dp above each row, and 10dp below the last.
 */
public class CouponRVItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 10dp in pixels, truncated: at density 2.75 this is 27.5, so 27px.
        int space = (int) (10 * view.getResources().getDisplayMetrics().density);
        int position = parent.getChildAdapterPosition(view);
        outRect.top = space;
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter != null && position == adapter.getItemCount() - 1) {
            outRect.bottom = space;
        }
    }
}
