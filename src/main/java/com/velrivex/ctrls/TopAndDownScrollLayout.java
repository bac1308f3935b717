/*
 * A RelativeLayout that the user drags vertically by moving its own scroll offset. At scrollY 0
 * the content shows in full, at -getHeight() it is pushed off the bottom, and the half state is
 * the offset that leaves headerHeight visible. dispatchTouchEvent sees every touch before the
 * children: moves scroll the layout through scrollBy, and on release the velocity and total travel
 * pick a target that a Scroller animates through computeScroll. scrollBy and scrollTo clamp the
 * offset, keep scrollOffset in step, tell the linked list when it may drag, and report to the
 * ScrollListener. setHeaderHeight, and setTrickView when the trick view is used, must be called
 * before dragging starts.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.elnenor.communityplayer.util.LogUtil;

/**
 * 可上下拖动的布局，抬起时按速度和距离滑到全屏、半屏或隐藏位置
 */
public class TopAndDownScrollLayout extends RelativeLayout {
    /**
     * Pixels left visible in the half state. At zero, settleOnRelease does nothing.
     */
    private int headerHeight;
    private int lastRawY = 0;
    /**
     * lastRawY gives per-move deltas; downRawY is where the gesture began and gives total travel.
     */
    private int downRawY = 0;
    private Scroller contentScroller;
    private Scroller trickScroller;
    private View trickView;
    /**
     * Travel of the last gesture as down minus up, so a downward drag is negative.
     */
    private int deltaY;
    /**
     * 1 is the half state and 0 is full screen; only settleOnRelease changes it.
     */
    private int scrollState = 1;
    private float velocityY;
    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;
    /**
     * Release speed in pixels per second above which distance no longer matters.
     */
    private int flingThreshold = 3000;
    private boolean draggable = true;
    private boolean intercept;
    private PullupRefreshListview listView;
    private int touchSlop;
    /**
     * Mirror of the scroll offset, kept by scrollBy and scrollTo so scrollBy can clamp before
     * calling super.
     */
    private int scrollOffset;
    private ScrollListener scrollListener;
    private boolean useTrickView = true;

    public TopAndDownScrollLayout(Context context) {
        super(context);
        init(context);
    }

    public TopAndDownScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopAndDownScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public interface ScrollListener {
        void onScrolling(boolean hasMovement);

        void onScrollSettled(boolean isGotoMin);
    }

    /**
     * 初始化 velocityTracker
     */
    private void initVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    /**
     * Like smoothScrollTo but driven by the linear trickScroller; it is used only for the move to
     * full screen.
     */
    private void animateTo(int y, int duration) {
        if (useTrickView) {
            setTrickViewLayoutParams(y);
        }
        trickScroller.startScroll(0,
                getScrollY(), 0,
                y - getScrollY(),
                duration);
        this.invalidate();
    }

    private void init(Context context) {
        contentScroller = new Scroller(context, new AccelerateInterpolator());
        trickScroller = new Scroller(context, new LinearInterpolator());
        ViewConfiguration configuration = ViewConfiguration.get(context);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
        if (!useTrickView) {
            setHeaderHeight(headerHeight, false);
        }
    }


    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void smoothScrollTo(int y, int duration) {
        if (useTrickView) {
            setTrickViewLayoutParams(y);
        }
        contentScroller.startScroll(0,
                getScrollY(), 0,
                y - getScrollY(),
                duration);
        this.invalidate();
        postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, duration);
    }

    /**
     * Release path with the trick view, in the half state. A downward gesture hides the layout if
     * it was a fling or travelled more than headerHeight / 3; otherwise it snaps back to half. An
     * upward gesture goes full screen if it was a fling or travelled more than (height -
     * headerHeight) / 2. Example with height 1800 and headerHeight 600: dragging down 250 passes
     * 200 and hides; dragging up 500 stays under 600 and snaps back.
     */
    private void settleOnRelease() {
        if (headerHeight > 0) {
            //半屏状态
            if (scrollState == 1) {
                //向下滑动
                if (velocityY > flingThreshold || deltaY < 0 || (deltaY == 0 && velocityY > 0)) {
                    if (velocityY > flingThreshold || Math.abs(deltaY) > headerHeight / 3) {
                        smoothScrollTo(-getHeight(), 200);
                        if (scrollListener != null) {
                            // The listener hears of the hide when the animation starts, not when
                            // it ends.
                            scrollListener.onScrollSettled(true);
                        }
                    } else {
                        //平滑的弹到原位
                        smoothScrollTo(-(getHeight() - headerHeight) + getPaddingTop(), 150);
                    }
                    //向上滑动
                } else if (this.velocityY < 0 || this.deltaY > 0) {
                    if (!(this.velocityY < -flingThreshold) && Math.abs(this.deltaY) <= ((getHeight() - headerHeight) / 2)) {
                        smoothScrollTo(-(getHeight() - headerHeight) + getPaddingTop(), 150);
                    } else {
                        animateTo(0, 150);
                        this.scrollState = 0;
                    }
                }
                //全屏状态
            } else if (this.scrollState == 0) {
                //向下滑动
                if (velocityY > 0 || deltaY < 0) {
                    // In full screen, a downward fling or a drag of more than headerHeight / 2
                    // hides the layout and sets scrollState back to 1. A shorter drag returns to
                    // 0.
                    if (velocityY > flingThreshold || -deltaY > headerHeight / 2) {
                        smoothScrollTo(-getHeight(), 200);
                        this.scrollState = 1;
                        if (scrollListener != null) {
                            scrollListener.onScrollSettled(true);
                        }
                    } else {
                        //平滑的弹到原位
                        smoothScrollTo(0, 150);
                    }
                }
            }
            // Cleared so the next gesture starts from zero; this only happens when headerHeight is
            // positive.
            this.deltaY = 0;
        }
    }

    /**
     * Release path without the trick view: the same hide-or-return rule as full screen, with no
     * state change.
     */
    private void settleOnFling() {
        if (velocityY > 0 || deltaY < 0) {
            if (velocityY > flingThreshold || -deltaY > headerHeight / 2) {
                smoothScrollTo(-getHeight(), 200);
                if (scrollListener != null) {
                    scrollListener.onScrollSettled(true);
                }
            } else {
                //平滑的弹到原位
                smoothScrollTo(0, 150);
            }
        }
    }


    /**
     * Sizes the trick view to the absolute target offset, pinned to the top. trickView must
     * already be set.
     */
    private void setTrickViewLayoutParams(int y) {
        RelativeLayout.LayoutParams trickViewLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                Math.abs(y));
        trickViewLp.addRule(ALIGN_PARENT_TOP);
        trickView.setLayoutParams(trickViewLp);

    }

    /**
     * With useTrickView false, the layout becomes headerHeight tall at the parent's bottom. With
     * true, it fills the parent and is moved to the half position once laid out. The alignment
     * rules only apply under a RelativeLayout parent.
     */
    public void setHeaderHeight(int mHeaderHeight, boolean useTrickView) {
        this.headerHeight = mHeaderHeight;
        this.useTrickView = useTrickView;
        if (!useTrickView) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams relativeLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            setLayoutParams(relativeLayoutParams);
            // Posted because getHeight() is zero before the first layout pass, which would put the
            // half offset at the wrong place.
            post(new Runnable() {
                @Override
                public void run() {
                    setYPosition(-(getHeight() - headerHeight) + getPaddingTop());
                }
            });
        }

    }

    @Override
    public void computeScroll() {
        // Both scrollers advance each frame; when both run, the trick scroller is applied last and
        // wins that frame.
        if (contentScroller.computeScrollOffset()) {
            scrollTo(contentScroller.getCurrX(), contentScroller.getCurrY());
            postInvalidate();
        }
        if (trickScroller.computeScrollOffset()) {
            scrollTo(trickScroller.getCurrX(), trickScroller.getCurrY());
            postInvalidate();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastRawY = (int) event.getRawY();
                downRawY = (int) event.getRawY();
                initVelocityTracker();
                velocityTracker.addMovement(event);
                intercept = false;
                break;
            case MotionEvent.ACTION_MOVE:
                ensureVelocityTracker();
                velocityTracker.addMovement(event);
                // A finger moving down gives a negative value, which moves the content down.
                int moved = lastRawY - (int) event.getRawY();
                if (draggable) {
                    intercept = Math.abs(moved) > 1;
                    scrollBy(0, moved);
                    if (scrollListener != null) {
                        scrollListener.onScrolling(Math.abs(moved) > 1);
                    }
                }
                lastRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                deltaY = (int) (downRawY - event.getRawY());
                if (draggable) {
                    // Pixels per second, capped at the platform's maximum fling velocity; a
                    // positive value means downward.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    velocityY = velocityTracker.getYVelocity();

                    if (useTrickView) {
                        settleOnRelease();
                    } else {
                        settleOnFling();
                    }
                }
                lastRawY = (int) event.getRawY();
                downRawY = (int) event.getRawY();
                break;
        }
        // The event is always passed on, so children keep getting touches while the layout
        // scrolls.
        return super.dispatchTouchEvent(event);
    }

    public boolean getIntercept() {
        return intercept;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        // Clamps against scrollOffset to keep the result in [-getHeight(), 0]. Example: offset -50
        // and y +80 would reach 30, so y becomes 50 and the offset lands on 0.
        if (scrollOffset + y >= 0) {
            y = 0 - scrollOffset;
        } else if (scrollOffset + y <= -getHeight()) {
            y = -getHeight() - scrollOffset;
        }
        scrollOffset += y;
        if (listView != null) {
            // Any drag of the layout stops the list from dragging; scrollTo lets it drag again at
            // full screen or near half.
            listView.setCanDrag(false);
        }
        // View.scrollBy calls scrollTo, so the clamping and notifications there also run.
        super.scrollBy(x, y);
    }


    @Override
    public void scrollTo(int x, int y) {
        if (y >= 0) {
            y = 0;
            if (listView != null) {
                listView.setCanDrag(true);
            }
        } else if (y <= -getHeight()) {
            y = -getHeight();
        }
        // Size of the half offset, matching the -(getHeight() - headerHeight) + getPaddingTop()
        // used elsewhere. Example: height 1800, headerHeight 600 and no padding give 1200. With
        // touchSlop 8, y = -1195 is 5 away and lets the list drag.
        int minScrollY = getHeight() - headerHeight - getPaddingTop();
        LogUtil.d(getHeight() + " " + headerHeight + " " + getPaddingTop() + " " + minScrollY + " " + y);
        if (Math.abs(Math.abs(y) - minScrollY) < touchSlop) {
            if (listView != null) {
                listView.setCanDrag(true);
            }
        }
        if (scrollListener != null) {
            // Reports no movement when resting exactly at full screen or at the half position.
            scrollListener.onScrolling(y != 0 && Math.abs(minScrollY) != Math.abs(y));
        }
        scrollOffset = y;
        super.scrollTo(x, y);
    }

    /**
     * 设置是否可拖动，以及抬起时是否自动往目标位置滑动
     *
     * @param draggable 是否可拖动
     */
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setListView(PullupRefreshListview listView) {
        this.listView = listView;
    }

    public void setOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setTrickView(View trickView) {
        this.trickView = trickView;
    }


    /**
     * Jumps without animation and sizes the trick view to match.
     */
    public void setYPosition(int yPosition) {
        scrollTo(0, yPosition);
        if (useTrickView) {
            setTrickViewLayoutParams(yPosition);
        }
    }
}
