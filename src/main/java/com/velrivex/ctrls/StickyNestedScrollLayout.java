/*
 * Lets a vertical LinearLayout, whose children are a header and a content view, be dragged
 * downward as a whole and closed, either by direct touch or by nested scrolling from a
 * RecyclerView at its top. dispatchTouchEvent moves the layout with scrollBy while a finger drags,
 * and settle or ACTION_CANCEL then animates it back to rest or fully off the bottom through
 * accelerateScroller and computeScroll. Every position change funnels through scrollTo, which
 * fades the layout, clamps it so it never moves above rest, and fires OnCloseListener once it is
 * mostly off screen. A scroll listener on the attached RecyclerView keeps atTop current, and only
 * while it is true does onNestedPreScroll take scroll from the list.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class StickyNestedScrollLayout extends LinearLayout implements NestedScrollingParent {

    private View headerView;
    private View contentView;
    private RecyclerView recyclerView;
    /**
     * Raw Y of the ACTION_DOWN, kept for the whole gesture so ACTION_UP can measure the total drag
     * distance.
     */
    private int lastY = 0;
    /**
     * Raw Y of the previous event; each ACTION_MOVE scrolls by the change since it.
     */
    private int lastMoveY = 0;
    private int lastX = 0;
    /**
     * Release velocity in pixels per second above which a downward fling closes the layout.
     */
    private int closeVelocity = 3000;
    private OnCloseListener closeListener;
    private Scroller accelerateScroller;
    private Scroller linearScroller;
    private boolean isMoving;
    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;
    private float yVelocity;
    private int releaseDy;
    /**
     * True only while the list's first item is at position 0 and its top sits at the list's top
     * edge; nested pre-scroll is passed over otherwise.
     */
    private boolean atTop = true;
    private boolean canDrag = true;
    /**
     * Set while a nested scroll is running so direct drags in dispatchTouchEvent do not move the
     * layout a second time.
     */
    private boolean isNestedScrolling;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            // Position 0 alone is not enough, since item 0 may be partly scrolled off; its top
            // must also be exactly 0.
            if (firstVisibleItemPosition == 0 && linearLayoutManager.findViewByPosition(firstVisibleItemPosition) instanceof View && linearLayoutManager.findViewByPosition(firstVisibleItemPosition).getTop() == 0) {
                atTop = true;
            } else {
                atTop = false;
            }
        }
    };

    public StickyNestedScrollLayout(Context context) {
        this(context, null);
    }

    public StickyNestedScrollLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickyNestedScrollLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollers(context);
    }

    private void resetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Starts an animation from the current scrollY to endY; computeScroll applies each frame.
     */
    private void smoothScrollTo(int endY, int duration) {
        int currentY = getScrollY();
        int deltaY = endY - currentY;
        accelerateScroller.startScroll(0, currentY, 0, deltaY, duration);
        invalidate();
    }

    /**
     * Decides where to animate after a drag ends, using the release velocity and total drag from
     * ACTION_UP. Negative releaseDy means the finger ended lower than it started. For example, a
     * drag of 700 px downward gives releaseDy -700; since 700 is greater than 640, the layout
     * slides to -height in 200 ms. A 300 px drag with slow release returns to 0 in 150 ms. Upward
     * motion with no downward net drag starts no animation.
     */
    private void settle() {
        if (!isMoving) return;

        if (yVelocity > 0 || releaseDy < 0) {
            int endY;
            int duration;
            if (yVelocity > closeVelocity || Math.abs(releaseDy) > 640) {
                endY = -getHeight();
                duration = 200;
            } else {
                endY = 0;
                duration = 150;
            }

            smoothScrollTo(endY, duration);
        }
    }

    private void initScrollers(Context context) {
        setOrientation(VERTICAL);
        accelerateScroller = new Scroller(context, new AccelerateInterpolator());
        linearScroller = new Scroller(context, new LinearInterpolator());
        ViewConfiguration vc = ViewConfiguration.get(context);
        vc.getScaledTouchSlop();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity(); 
    }

    @Override
    public void computeScroll() {
        // While an animation is running, each frame moves to its current position and requests
        // another frame until the scroller finishes.
        if (accelerateScroller.computeScrollOffset()) {
            scrollTo(accelerateScroller.getCurrX(), accelerateScroller.getCurrY());
            postInvalidate();
        }

        if (linearScroller.computeScrollOffset()) {
            scrollTo(linearScroller.getCurrX(), linearScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Handles the drag here, before children see the event, and then always passes the event
        // on so children still receive the whole gesture.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                isMoving = false;
                resetVelocityTracker();
                // Raw screen coordinates are used so deltas stay in screen pixels while this
                // layout's own content is moving.
                lastX = (int) ev.getRawX();
                lastMoveY = (int) ev.getRawY();
                lastY = (int) ev.getRawY();
                velocityTracker.addMovement(ev);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                velocityTracker.addMovement(ev);
                int offsetX = (int) (lastX - ev.getRawX());
                int offsetY = (int) (lastMoveY - ev.getRawY());

                if (!isNestedScrolling && canDrag) {
                    // 只有当纵向滑动的距离大于横向滑动的距离时才滚动
                    if (Math.abs(offsetY) > Math.abs(offsetX)) {
                        isMoving = true;

                        // Finger moving down makes offsetY negative, so scrollY goes negative and
                        // the content slides down; scrollTo stops it at 0 going up.
                        scrollBy(0, offsetY);
                    }
                }

                lastMoveY = (int) ev.getRawY();
                lastX = (int) ev.getRawX();
                break;
            }
            case MotionEvent.ACTION_UP: {
                releaseDy = (int) (lastY - ev.getRawY());
                lastY = (int) ev.getRawY();

                // Velocity in pixels per second, capped at the system maximum fling speed.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                yVelocity = velocityTracker.getYVelocity();

                settle();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (isMoving) {
                    // A cancelled gesture always returns to rest rather than risking a close.
                    smoothScrollTo(0, 150);
                }
                break;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseVelocityTracker();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerView = getChildAt(0);
        // A double tap on the header returns the list to its first item. From beyond position 3 it
        // first jumps to position 2 without animation, so the smooth scroll only covers two items;
        // at position 50 the list jumps to 2 and then glides to 0.
        headerView.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onDoubleClick(View v) {
                if (recyclerView != null && recyclerView.getAdapter() != null) {

                    int position = recyclerView.getLayoutManager() instanceof LinearLayoutManager ? ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() : 0;
                    if (position > 3) {
                        recyclerView.scrollToPosition(2);
                    }

                    recyclerView.smoothScrollToPosition(0);
                }
            }
        });
        contentView = getChildAt(1);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Takes nothing unless the list is at its top, and then only when the finger pulls down
        // (dy < 0) or the layout is already displaced (scrollY < 0), so an upward scroll first
        // pushes the layout back to rest. Reporting all of dy as consumed keeps the list still
        // meanwhile.
        if ((getScrollY() >= 0 && dy >= 0) || !atTop) return;

        isMoving = true;
        scrollBy(0, dy);
        consumed[1] = dy;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        isNestedScrolling = true;
        // Only vertical nested scrolls are accepted, yet the flag is set for every start.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        isNestedScrolling = false;
    }

    @Override
    public void scrollBy(int x, int y) {
        // While the layout is being moved, setScroll(false) is called on the content view;
        // scrollTo calls setScroll(true) again once it is back at rest.
        if (contentView instanceof NoScrollViewPager) {
            ((NoScrollViewPager) contentView).setScroll(false);
        }
        super.scrollBy(x, y);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Alpha comes from scrollY before this move: with height 2000 and scrollY -500 it is 1 -
        // 0.25 = 0.75.
        setAlpha(1 - Math.abs((float) getScrollY() / getHeight()));

        // Any target at or above rest is clamped to 0 with full opacity, so the layout can only
        // move down from rest.
        if (y >= 0) {
            y = 0;
            setAlpha(1.0F);
            if (contentView instanceof NoScrollViewPager) {
                ((NoScrollViewPager) contentView).setScroll(true);
            }
        }

        // Checked on every call, so onClose can fire again on each frame while scrollY stays
        // beyond 80 percent of the height.
        if (Math.abs(getScrollY()) > (getHeight() * 0.8F) && closeListener != null) {
            closeListener.onClose();
        }

        super.scrollTo(x, y);
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public void setOnCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;

        // Removing first keeps a repeated call from adding the same listener twice.
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    public interface OnCloseListener {
        void onClose();
    }

    public abstract static class DoubleClickListener implements View.OnClickListener {
        /**
         * Static, so one click time is shared by every instance and subclass; two quick taps on
         * different views also count as a double tap.
         */
        private static long lastClickTime;

        public abstract void onDoubleClick(View v);

        @Override
        public void onClick(View v) {
            long clickTime = System.currentTimeMillis();
            long interval = clickTime - lastClickTime;
            // The first tap compares against 0 or an old time and never counts; each tap becomes
            // the reference, so three quick taps fire twice.
            if (interval < 400L) {
                onDoubleClick(v);
            }
            lastClickTime = clickTime;
        }
    }
}
