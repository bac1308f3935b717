/*
 * A ViewPager whose swipe paging can be switched off with setNotToScroll(true). While it is off,
 * the pager neither intercepts nor handles touch events, so they stay with its children. Page
 * changes from code through setCurrentItem still work, because those overrides only delegate.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SinglePageViewPager extends ViewPager {
    private boolean notToScroll = false;

    public SinglePageViewPager(Context context) {
        super(context);
    }

    public SinglePageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        // Returning false lets the child pages keep receiving the gesture instead of the pager
        // taking it over.
        if (notToScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(arg0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {

        // Because super is not called, no drag or fling reaches the pager's paging logic.
        if (notToScroll) {
            return false;
        }
        return super.onTouchEvent(arg0);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    public void setNotToScroll(boolean notToScroll) {
        this.notToScroll = notToScroll;
    }
}
