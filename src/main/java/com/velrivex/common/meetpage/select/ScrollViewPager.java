package com.velrivex.common.meetpage.select;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager inside AutoScrollViewPager; AutoScrollViewPager swaps its scroller for a fixed-speed
 * one and drives the paging.
 */
public class ScrollViewPager extends ViewPager {

    public ScrollViewPager(Context context) {
        super(context);
    }
}
