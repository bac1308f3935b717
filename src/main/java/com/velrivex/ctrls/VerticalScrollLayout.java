/*
 * A RelativeLayout whose content is dragged and flung vertically while scrollOffset stays between
 * -height and 0. dispatchTouchEvent scrolls by raw finger movement and, on release, starts a fling
 * with the Scroller or snaps right away. computeScroll advances the fling and calls snapTo, which
 * either animates back to 0 or animates fully off to -height, depending on snapRatio. The scrollBy
 * and scrollTo overrides clamp every move and report it to the listener.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * 实现纵向滚动的RelativeLayout
 */
public class VerticalScrollLayout extends RelativeLayout {
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    /**
     * Scroller Y at the previous frame; computeScroll scrolls only by the change since then.
     */
    private int lastScrollY;
    private int maxFlingVelocity;
    private boolean draggable = true;
    int lastTouchY = 0;
    /**
     * Current vertical offset: 0 at rest and -height when fully moved out; negative means the
     * content moved down.
     */
    private int scrollOffset;
    /**
     * Offset before the latest move, passed to the listener next to the new one.
     */
    private int lastOffset;
    private boolean hasFling = true;
    private OnScrollListener scrollListener;
    private int animDuration = 300;
    /**
     * Fraction of the height beyond which a release dismisses instead of restoring.
     */
    private float snapRatio = 0.5f;
    private float flingScale = 1;

    public VerticalScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    //动画退出屏幕
    private void animateDismiss(int startOffset) {
        int offset = startOffset;
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                // Each frame scrolls by a growing share of the distance left to -height; the clamp
                // in scrollBy stops it at -height.
                scrollBy(0, (int) (-(getHeight() + offset) * interpolatedTime));
            }
        };
        anim.setDuration(animDuration);
        startAnimation(anim);
    }

    public VerticalScrollLayout(Context context) {
        super(context);

        initScroller(context);
    }

    private void initScroller(Context context) {
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        int minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    private void snapTo(int currentOffset) {
        //判断是动画恢复，还是动画退出
        float ratio = -currentOffset / (float) getHeight();
        if (ratio < snapRatio) {
            animateSnapTo(currentOffset);
        } else {
            animateDismiss(currentOffset);
        }
    }

    /**
     * A fresh or cleared tracker per gesture keeps velocities from earlier gestures out of the
     * result.
     */
    private void resetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    //恢复动画
    private void animateSnapTo(int startOffset) {
        int offset = startOffset;
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                // offset is negative, so this scrolls up toward 0, where scrollBy clamps it.
                scrollBy(0, (int) (0 - offset * interpolatedTime));
            }
        };

        anim.setDuration(animDuration);
        startAnimation(anim);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (velocityTracker != null) {
            // The tracker goes back to the system pool; a later gesture obtains a new one.
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void ensureVelocityTracker() {

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    public void restoreOffset() {
        // Already at rest, so no animation is needed.
        if (scrollOffset == 0) return;
        animateSnapTo(scrollOffset);
    }

    /**
     * 调整放手后的回弹恢复的动画时长  呼出/退出的动画比例阈值  速度滑动系数
     */
    public void setScrollConfig(int animDuration, float snapRatio, float flingScale) {
        this.animDuration = animDuration;
        this.snapRatio = snapRatio;
        this.flingScale = flingScale;
    }

    public void snapToCurrent() {
        // Already fully out; otherwise it animates to -height from the current offset.
        if (scrollOffset == -getHeight()) {
            return;
        }
        animateDismiss(scrollOffset);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            super.computeScroll();
            int cuY = scroller.getCurrY();
            // Feeding only the change since the last frame through scrollBy applies the offset
            // clamp to the fling.
            scrollBy(0, cuY - lastScrollY);

            lastScrollY = cuY;
            // The fling target is limited to -height..0. The snap starts once the offset or the fling
            // reaches that target, unless the fling is at 0.
            int fY = scroller.getFinalY() < -getHeight() ? -getHeight() : Math.min(scroller.getFinalY(), 0);
            if (!(scrollOffset <= fY || scroller.getCurrY() <= fY) || scroller.getCurrY() == 0) {
                return;
            }
            snapTo(fY);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used, so this layout's own scrolling does not change
                // the measured finger movement.
                lastTouchY = (int) ev.getRawY();
                resetVelocityTracker();
                velocityTracker.addMovement(ev);
                // A new touch stops any running fling.
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                ensureVelocityTracker();
                velocityTracker.addMovement(ev);
                int y = (int) ev.getRawY();
                // A finger moving down gives a negative value, which moves the content down with
                // the finger.
                int scrollY = (lastTouchY - y);
                lastTouchY = (int) ev.getRawY();
                if (draggable) {
                    scrollBy(0, scrollY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (draggable) {
                    if (hasFling) {
                        // Velocity in pixels per second, capped at the system maximum.
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        // Negated into scroll direction; speeds above 300 are scaled by
                        // flingScale, so with flingScale 0.5 a downward 2000 becomes -1000.
                        float initVelocity = -velocityTracker.getYVelocity() * (Math.abs(velocityTracker.getYVelocity()) > 300 ? flingScale : 1);
                        scroller.fling(0, getScrollY(), 0, (int) initVelocity, 0, 0, -Integer.MAX_VALUE,
                                Integer.MAX_VALUE);
                        scroller.computeScrollOffset();
                        // Slow releases below 300 snap at once; faster ones let computeScroll run
                        // the fling.
                        if (!(Math.abs(initVelocity) < 300))
                            invalidate();
                        else snapTo(scrollOffset);
                    } else {
                        snapTo(scrollOffset);
                    }

                }
                // The fling starts at getScrollY(), so the first computeScroll delta is measured
                // from here.
                lastScrollY = getScrollY();
                lastTouchY = 0;
                break;
        }
        // Events always reach the children as well, so dragging works over child views.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void scrollBy(int x, int y) {
        // Clamps the step so the offset stays within -height..0; at offset -900, height 1000 and a
        // step of -200, the step becomes -100.
        y = scrollOffset + y >= 0 ? 0 - scrollOffset : scrollOffset + y <= -getHeight() ? -getHeight() - scrollOffset : y;
        lastOffset = scrollOffset;
        scrollOffset += y;
        if (scrollListener != null) {
            // Ratio is 0 at rest and 1 when fully out.
            float ratio = Math.abs(scrollOffset / (float) getHeight());
            scrollListener.onScroll(scrollOffset, lastOffset, ratio);
        }
        super.scrollBy(x, y);

    }

    @Override
    public void scrollTo(int x, int y) {
        // An absolute target is clamped to the same -height..0 range.
        y = y >= 0 ? 0 : y <= -getHeight() ? -getHeight() : y;
        lastOffset = scrollOffset;
        scrollOffset = y;
        if (scrollListener != null) {
            float ratio = Math.abs(scrollOffset / (float) getHeight());
            scrollListener.onScroll(scrollOffset, lastOffset, ratio);
        }
        super.scrollTo(x, y);
    }

    public void setDragable(boolean dragable) {
        this.draggable = dragable;
    }

    public void setHasFling(boolean hasFling) {
        this.hasFling = hasFling;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setYPosition(int y) {
        scrollTo(0, y);
    }

    public interface OnScrollListener {

        void onScroll(int scrollOffset, int lastOffset, float ratio);
    }
}
