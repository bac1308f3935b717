package com.elnenor.datingwalletlib.coupon.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The coupon list. While in edit mode (rows slid open to show their selectors) swiping is off:
 * the list then only scrolls vertically and lets its rows take the taps.
 */
public class CouponRecyclerView extends RecyclerView {

    /** Rows may be swiped open to delete; false while the list is in edit mode. */
    public boolean swipeEnabled = true;

    private float downX, downY;

    public CouponRecyclerView(Context context) {
        super(context);
    }

    public CouponRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CouponRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        } else if (!swipeEnabled && e.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(e.getX() - downX) > Math.abs(e.getY() - downY)) {
            // A sideways drag in edit mode is not handed to the rows.
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }
}
