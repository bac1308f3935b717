/*
 * Relays banner scroll events to an optional inner BannerPageCallback. On page selection it first
 * swaps indicator images so that only the selected page's ImageView shows the second resource.
 * Each of the four callbacks checks the inner listener for null, so without setListener the
 * indicator update is the only effect.
 */
package com.velrivex.ctrls.banner.listener;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class BannerIndicatorListener implements BannerPageCallback {

    private ArrayList<ImageView> indicators;
    /**
     * Index 0 is the unselected image and index 1 the selected one, so at least two ids are
     * required.
     */
    private int[] indicatorResIds;
    private BannerPageCallback listener;

    public BannerIndicatorListener(ArrayList<ImageView> indicators, int[] indicatorResIds) {
        super();
        this.indicators = indicators;
        this.indicatorResIds = indicatorResIds;
    }

    @Override
    public void onStateChanged(RecyclerView recyclerView, int newState) {
        if (listener != null) listener.onStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (listener != null) listener.onScrolled(recyclerView, dx, dy);
    }

    public void setListener(BannerPageCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(RecyclerView recyclerView, int position, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(recyclerView, position, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(RecyclerView recyclerView, int position, int positionOffsetPixels) {
        //设置底部indicator
        for (int i = 0; i < indicators.size(); i++) {
            // Position must be a valid index into indicators; with three indicators and position
            // 1, views 0 and 2 get the index 0 image and view 1 gets the index 1 image.
            indicators.get(position).setImageResource(indicatorResIds[1]);
            if (position != i) {
                indicators.get(i).setImageResource(indicatorResIds[0]);
            }
        }

        if (listener != null) {
            listener.onPageSelected(recyclerView, position, positionOffsetPixels);
        }
    }

}
