/*
 * Wraps the adapter so each row becomes a SwipeMenuLayout with a menu built for its view type, and
 * turns horizontal drags on a row into sideways scrolling of that row. startTouch records the down
 * point, the row under it and that row's scroll. Once a move passes the touch slop and is more
 * horizontal than vertical, the list intercepts it and cancels its own handling once. It then
 * scrolls the row by the drag distance until the finger lifts, and the row settles open or closed.
 * mTouchRow is the one row whose menu may be open.
 */
package com.velrivex.common.chatlist.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A list whose rows swipe left to show a menu of buttons (made by the SwipeMenuCreator for the
 * row's view type); a tap on a button goes to the OnMenuItemClickListener.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** True keeps the menu open; false closes it. */
        boolean onMenuItemClick(View parent, int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private boolean mRefreshing;
    private boolean mHasMore = true;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * The row's scroll at touch-down, so a drag on an open menu continues from its open position
     * instead of jumping back to 0.
     */
    private int mDownScroll;
    private boolean mSwiping;
    /**
     * The row under the last touch-down, or null when that child is not a SwipeMenuLayout.
     * isHorizontalSwipe refuses any swipe without one.
     */
    private SwipeMenuLayout mTouchRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    boolean onMenuItemClick(SwipeMenuLayout row, int position, SwipeMenu menu, int index) {
        // Without a listener this returns false, so the row closes its menu after a tap.
        return mOnMenuItemClickListener != null
                && mOnMenuItemClickListener.onMenuItemClick(row, position, menu, index);
    }

    /** The list's load ended (with rows or none). */
    public void onRefreshComplete() {
        mRefreshing = false;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    public boolean hasMore() {
        return mHasMore;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is passed on as null rather than wrapped.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The down is recorded here as well as in onTouchEvent, because a child that consumes
            // the down keeps it from reaching onTouchEvent.
            startTouch(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            // Intercepting moves the rest of the gesture from the child under the finger to this
            // list's onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mSwiping && isHorizontalSwipe(ev)) {
                    mSwiping = true;
                    // A copy of the move, turned into ACTION_CANCEL, ends ListView's own handling
                    // of the gesture once. This stops it scrolling vertically or completing a
                    // press while the row is dragged.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    // A leftward drag opens the menu. Down at x 300 and now at 220, from scroll 0,
                    // gives swipeTo(80). From an open 200 px menu, a 50 px drag to the right gives
                    // 150.
                    mTouchRow.swipeTo(mDownScroll + (int) (mDownX - ev.getX()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // The row snaps open or closed, and the event is consumed instead of reaching
                    // ListView.
                    mTouchRow.settle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startTouch(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        // pointToPosition gives INVALID_POSITION away from the items, and getChildAt returns null
        // for an index outside the children. So row ends up null in that case and for any child
        // that is not a SwipeMenuLayout.
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        View child = getChildAt(position - getFirstVisiblePosition());
        SwipeMenuLayout row = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
        // one open menu at a time
        if (mTouchRow != null && mTouchRow != row) {
            // scrollTo shuts the previous row at once, before the new gesture starts.
            mTouchRow.closeMenu();
        }
        mTouchRow = row;
        mDownScroll = row == null ? 0 : row.getScrollX();
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        // With a slop of 8: dx 20 and dy 10 is a swipe, while dx 20 with dy 25, or dx 6, is not.
        return mTouchRow != null && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
    }

    /** Puts each of the adapter's rows in a SwipeMenuLayout with the menu of its view type. */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout row;
            // ListView hands back a recycled view only for the same item view type, so the row's
            // existing menu still fits. The row is closed, and only its content is rebound, with
            // the old content passed as the adapter's convertView.
            if (convertView instanceof SwipeMenuLayout) {
                row = (SwipeMenuLayout) convertView;
                row.closeMenu();
                row.setContentView(mAdapter.getView(position, row.getContentView(), parent));
            } else {
                View content = mAdapter.getView(position, null, parent);
                // A menu is built once per new row, not per position, and the creator sees only
                // the view type.
                SwipeMenu menu = new SwipeMenu(getContext());
                menu.setViewType(mAdapter.getItemViewType(position));
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row = new SwipeMenuLayout(content, menu, SwipeMenuListView.this);
                // Full width; the height comes from the content through SwipeMenuLayout.onMeasure.
                row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
            }
            // Set on every bind, so a button tap reports the row's current position.
            row.setPosition(position);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
