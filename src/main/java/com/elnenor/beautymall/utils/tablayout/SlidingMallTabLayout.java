/*
 * Adds no behaviour of its own: each constructor passes straight to SlidingTabLayout, so all tab
 * drawing and paging comes from that library class.
 */
package com.elnenor.beautymall.utils.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.tablayout.SlidingTabLayout;

/**
 * 商城页面顶部的滑动标签栏：每页一个标签（取翻页的页标题），选中的标签下有指示条
 */
public class SlidingMallTabLayout extends SlidingTabLayout {

    public SlidingMallTabLayout(Context context) {
        super(context);
    }

    public SlidingMallTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingMallTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
