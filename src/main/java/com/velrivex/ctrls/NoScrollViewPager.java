/*
 * Turns finger paging on and off with one flag that both touch hooks read. While the flag is off,
 * the pager neither intercepts nor consumes touches, so they pass to its children or its parent.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可关掉手指左右滑动翻页的 ViewPager（setCurrentItem 仍可翻页）
 */
public class NoScrollViewPager extends ViewPager {

	private boolean mScroll = true;

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScroll(boolean scroll) {
		mScroll = scroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Short-circuiting skips the superclass entirely while scrolling is off.
		return mScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mScroll && super.onTouchEvent(ev);
	}
}
