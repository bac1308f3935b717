/*
 * Banner scroll contract: raw RecyclerView state and scroll deltas, plus page-level scrolled and
 * selected events carrying a position and a pixel offset.
 */
package com.velrivex.ctrls.banner.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface BannerPageCallback {
    void onStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    void onPageScrolled(RecyclerView recyclerView, int position, int positionOffsetPixels);

    void onPageSelected(RecyclerView recyclerView, int position, int positionOffsetPixels);
}
