package com.elnenor.datingwalletlib.coupon;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The coupon lists' vertical layout manager. Rows are deleted from the list while a layout may be
 * pending; a layout that then finds its positions gone is dropped instead of crashing, and the next
 * one lays out the new list.
 */
public class CouponLinearLayoutManager extends LinearLayoutManager {

    public CouponLinearLayoutManager(Context context) {
        super(context, RecyclerView.VERTICAL, false);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
