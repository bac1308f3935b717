package com.elnenor.socialitylib.chat.custom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * The chat list's layout: a smooth scroll to a message runs slowly while the list first fills
 * (wand speed) and at the normal speed once setWandSpeedRatio(false) is called.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    private boolean mWandSpeedRatio = true;
    private final Context mContext;

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        mContext = context;
    }

    public void setWandSpeedRatio(boolean wandSpeedRatio) {
        mWandSpeedRatio = wandSpeedRatio;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(mContext) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                float normal = super.calculateSpeedPerPixel(displayMetrics);
                return mWandSpeedRatio ? normal * 4 : normal;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
