/*
 * A swipe-menu RecyclerView that implements PullableView. It reports the top when the layout
 * manager has no items or shows item 0 with its top edge not above the view. It never reports the
 * bottom. Its touch handling refuses touches while a ShopBagAdapter is in its EMPTY state and logs
 * the results.
 */
package com.elnenor.beautymall.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.adapters.ShopBagAdapter;
import com.elnenor.beautymall.utils.BLog;
import com.elnenor.beautymall.views.swiprecyclerview.SwipeMenuRecyclerView;

public class JaneSwipeDeleteRecycle extends SwipeMenuRecyclerView implements PullableView {

    private static final String TAG = JaneSwipeDeleteRecycle.class.getSimpleName();

    public JaneSwipeDeleteRecycle(Context context) {
        this(context, null);
    }

    public JaneSwipeDeleteRecycle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JaneSwipeDeleteRecycle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 是否滑动到顶端
     *
     * @return true 滑动到顶端，否则false
     */
    @Override
    public boolean isAtTop() {
        // Unlike the other RecyclerView variants, there is no null check, so setLayoutManager must
        // have been called, with a LinearLayoutManager.
        if (layoutManager.getItemCount() == 0) {
            return true;
        } else if ((((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() == 0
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
        BLog.i(TAG, "dispatchTouchEvent: " + b);
        return b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Reads the adapter's count for logging before anything else, so an adapter must be set
        // before touches arrive.
        BLog.i(TAG, "onTouchEvent:  getAdapter().getItemCount()" + getAdapter().getItemCount());
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter instanceof ShopBagAdapter) {
            if (((ShopBagAdapter) adapter).getState() == ShopBagAdapter.ShopBagaState.EMPTY) {
                // Returning false without calling super leaves the touch unconsumed, so the empty
                // shopping-bag list neither scrolls nor opens swipe menus.
                return false;
            }
        }
        boolean b = super.onTouchEvent(e);
        BLog.i(TAG, "onTouchEvent: " + b);
        return b;
    }

    private RecyclerView.LayoutManager layoutManager;

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        super.setLayoutManager(layout);
        this.layoutManager = layout;
    }

}
