/*
 * NestedScrollView that takes over a touch gesture once it has moved further vertically than
 * horizontally by at least the touch slop, unless setNeedScroll(false) was called. It also
 * forwards each scroll position change to one optional ScrollChangeListener.
 */
package cn.garmevio.MaterialMgr2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

/**
 * 说明：支持滚动监听
 **/
public class ThemeScrollView extends NestedScrollView {

    private boolean needScroll = true;
    private float lastX;
    private float lastY;
    private int touchSlop;
    private float accumulatedDx;//累计滑动的距离
    private float accumulatedDy;
    private ScrollChangeListener scrollListener;

    public ThemeScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ThemeScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        // Retrieve the touch slop threshold
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 纵向累计滑动距离大于横向且超过触摸阈值时拦截事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The superclass runs first so its own drag tracking sees every event. This method can
        // only raise that result to true, never lower it, so setNeedScroll(false) does not stop
        // the superclass from intercepting.
        boolean intercept = super.onInterceptTouchEvent(ev);
        final int action = ev.getAction();
        // Other actions, such as UP or CANCEL, return the superclass result unchanged.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                accumulatedDx = accumulatedDy = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = ev.getX();
                final float y = ev.getY();
                // Absolute deltas are summed, so back-and-forth motion still counts. For example,
                // with a slop of 8, moves of (2,5) then (3,6) give totals of 5 and 11, and the
                // second move intercepts.
                float dX = Math.abs(x - lastX);
                float dY = Math.abs(y - lastY);
                accumulatedDx += dX;
                accumulatedDy += dY;
                lastX = x;
                lastY = y;
                if(needScroll && accumulatedDx < accumulatedDy && accumulatedDy >= touchSlop){
                    intercept = true;
                }
                break;
        }
        return intercept;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(scrollListener != null){
            scrollListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }

    public void setNeedScroll(boolean needScroll) {
        this.needScroll = needScroll;
    }

    /**
     * 滚动监听事件
     */
    public void setOnScrollChangeListener(ScrollChangeListener scrollListener) {
        // Overloads the inherited setOnScrollChangeListener because the parameter type differs.
        // Only one listener is held: a later call replaces it, and null turns forwarding off.
        this.scrollListener = scrollListener;
    }

    public interface ScrollChangeListener{
        void onScrollChange(NestedScrollView scrollView, int l, int t, int oldl, int oldt);
    }
}
