/*
 * A vertical LinearLayout that keeps the header view at index 0, collapsed to zero height, above
 * one scrolling content child. onInterceptTouchEvent takes over a downward move once the content
 * can no longer scroll up. onTouchEvent then sets the header height to half the finger travel and,
 * on release past headerHeight, enters the refresh state through callFresh. While refreshing is
 * set, no drag starts, until onFinishFreshAndLoad clears the flag and collapses the header.
 */
package com.elnenor.beautymall.views.refresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elnenor.beautymall.views.refresh.header.RefreshHeader;

/**
 * 可下拉刷新的容器：内容到顶后继续下拉，拉过头部高度松手就刷新（OnFreshListener.onRefresh），
 * 刷新结束后由 onFinishFreshAndLoad 收起头部
 */
public class SpringView extends LinearLayout {

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    private final int touchSlop;
    private final int headerHeight;
    private RefreshHeader header;
    private View headerView;
    private OnFreshListener listener;
    private boolean refreshing;
    private float downY;
    private boolean dragging;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The least finger travel, in pixels, before a downward move counts as a pull.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 56 dp in pixels, e.g. 168 px at density 3. It is both the pull needed to refresh and the
        // header height held while refreshing.
        headerHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
    }

    public void setHeader(RefreshHeader header) {
        // Removing the old header first keeps exactly one header child, so content() can skip it
        // by identity.
        if (headerView != null) {
            removeView(headerView);
        }
        this.header = header;
        headerView = header.getView(getContext(), this);
        // Inserted at index 0 with zero height, so it stays hidden above the content until pulled.
        addView(headerView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** 直接进入刷新 */
    public void callFresh() {
        if (refreshing) {
            return;
        }
        // The flag is set before the listener runs, so a second callFresh during the refresh
        // returns at once.
        refreshing = true;
        setHeaderHeight(headerHeight);
        if (header != null) {
            header.onRefreshing();
        }
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /** 刷新或加载结束，收起头部 */
    public void onFinishFreshAndLoad() {
        refreshing = false;
        setHeaderHeight(0);
        if (header != null) {
            header.onFinish();
        }
    }

    private void setHeaderHeight(int height) {
        if (headerView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        // A negative pull, with the finger back above its down point, clamps the header to zero
        // height.
        lp.height = Math.max(0, height);
        headerView.setLayoutParams(lp);
    }

    /**
     * Returns the first child that is not the header, or null when the header is the only child.
     */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != headerView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, no touches are taken, so the content scrolls normally.
        if (refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                View content = content();
                // canScrollVertically(-1) being false means the content is already at its top; no
                // content at all also counts as top.
                boolean atTop = content == null || !content.canScrollVertically(-1);
                // Only a downward move past the slop starts a drag; once set, dragging stays true
                // until up or cancel.
                if (atTop && ev.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        // Halving the travel makes the pull lag the finger: 400 px of travel gives a 200 px
        // header, past the 168 px threshold at density 3.
        int pulled = (int) ((ev.getY() - downY) / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setHeaderHeight(pulled);
                if (header != null) {
                    header.onDragging(pulled >= headerHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // A cancel never refreshes, even past the threshold; only a real finger lift does.
                if (pulled >= headerHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    callFresh();
                } else {
                    // A short or cancelled pull collapses the header and resets its text.
                    onFinishFreshAndLoad();
                }
                return true;
            default:
                return true;
        }
    }
}
