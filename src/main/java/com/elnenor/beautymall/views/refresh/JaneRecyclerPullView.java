/*
 * A RecyclerView that implements PullableView. It reports the top when the cached layout manager
 * has no items, or when item 0 is the first visible item and its view's top is not above the edge.
 * It never reports the bottom. Its three touch overrides only log the result of the default
 * handling and return it unchanged.
 */
package com.elnenor.beautymall.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView判断isAtTop和isAtBottom
 */

public class JaneRecyclerPullView extends RecyclerView implements PullableView {
    public final static String TAG = JaneRecyclerPullView.class.getSimpleName();

    public JaneRecyclerPullView(Context context) {
        this(context, null);
    }

    public JaneRecyclerPullView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JaneRecyclerPullView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 是否滑动到顶端
     *
     * @return true 滑动到顶端，否则false
     */
    @Override
    public boolean isAtTop() {

        // Without a layout manager both branches fail, so the answer is false.
        if (layoutManager != null
                && layoutManager.getItemCount() == 0) {
            return true;
        }else if (layoutManager != null
                && (((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() == 0
                && getChildAt(0) != null
                && getChildAt(0).getTop() >= 0)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isAtBottom() {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean b = super.dispatchTouchEvent(ev);
        Log.i(TAG, "dispatchTouchEvent: " + b);
        return b;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean b = super.onInterceptTouchEvent(e);
        Log.i(TAG, "onInterceptTouchEvent: " + b);
        return b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean b = super.onTouchEvent(e);
        Log.i(TAG, "onTouchEvent: " + b);
        return b;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * Cached in setLayoutManager so isAtTop can query item counts and positions.
     */
    private LayoutManager layoutManager;

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        this.layoutManager = layout;
    }


}
