/*
 * Pull-to-refresh container whose first child that is not the header is the content; the content
 * is moved down with translationY over a RefreshHeadView. onInterceptTouchEvent claims a downward
 * drag once the content is at its top and the finger passes the touch slop. onTouchEvent then
 * moves the content by half the drag, and a release past the header's height calls startRefresh.
 * startRefresh holds the content at the header height and notifies the listener on a later pass.
 * finishRefresh, after its delay, resets the header and puts the content back.
 */
package com.elnenor.beautymall.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.elnenor.beautymall.views.irecyclerview.RefreshHeadView;

/**
 * 下拉刷新布局：内容到顶后下拉，松手时拉过刷新头部的高度就开始刷新，
 * 刷新结束后调用 finishRefresh 收回。
 */
public class JanefreshLayout extends FrameLayout {

    /**
     * 下拉刷新回调
     */
    public interface OnRefreshListener {
        /** 刷新开始，在 onRefresh 之前 */
        default void onRefreshStart(JanefreshLayout refreshLayout) {
        }

        /**
         * Called after onRefreshStart, from the runnable that startRefresh posts.
         */
        void onRefresh(JanefreshLayout refreshLayout);

        /** 上拉加载更多 */
        default void onLoadMore(JanefreshLayout refreshLayout) {
        }
    }

    /**
     * The header is added in the constructor as the first child, so content() skips it and returns
     * the next child.
     */
    private final RefreshHeadView headerView;
    private final int touchSlop;
    private OnRefreshListener onRefreshListener;
    /**
     * While true, onInterceptTouchEvent stops claiming drags, so no new pull can begin.
     */
    private boolean refreshing;
    /**
     * The Y position at ACTION_DOWN. Pull offsets are measured from it over the whole gesture, not
     * event by event.
     */
    private float downY;
    private boolean dragging;

    public JanefreshLayout(Context context) {
        this(context, null);
    }

    public JanefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JanefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = new RefreshHeadView(context);
        headerView.setVisibility(View.GONE);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * 代码触发刷新，与 startRefresh 相同
     */
    public void autoRefresh() {
        startRefresh();
    }

    /**
     * 显示刷新头部并通知监听器；正在刷新时不再重复
     */
    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        headerView.setVisibility(View.VISIBLE);
        headerView.onRefreshBegin();
        // Moves the content down by the full header height so the header shows completely while
        // the refresh runs.
        setContentOffset(headerHeight());
        // The listener hears of it once the header is shown, on the next pass of the main thread,
        // so a page may start the refresh before it sets its listener.
        post(new Runnable() {
            @Override
            public void run() {
                // The callbacks are skipped if refreshing was already cleared before this runnable
                // runs.
                if (refreshing && onRefreshListener != null) {
                    onRefreshListener.onRefreshStart(JanefreshLayout.this);
                    onRefreshListener.onRefresh(JanefreshLayout.this);
                }
            }
        });
    }

    /**
     * 过 delay 毫秒后结束刷新，收回头部
     */
    public void finishRefresh(int delay) {
        // Runs whether or not a refresh is in progress. A negative delay is treated as 0.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshing = false;
                headerView.onRefreshComplete();
                headerView.onRefreshEnd();
                headerView.onReset();
                headerView.setVisibility(View.GONE);
                setContentOffset(0);
            }
        }, Math.max(0, delay));
    }

    /**
     * Returns null when the header is the only child.
     */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView) {
                return child;
            }
        }
        return null;
    }

    private int headerHeight() {
        // A GONE header is never measured by layout, so it is measured here with its width capped
        // at this layout's width and its height unbounded.
        if (headerView.getMeasuredHeight() <= 0) {
            headerView.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 0), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        return headerView.getMeasuredHeight();
    }

    private void setContentOffset(float offset) {
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                View content = content();
                // A PullableView decides for itself whether it is at its top. Otherwise the
                // content is at the top when it cannot scroll up any further, and having no
                // content also counts as the top.
                boolean atTop = content instanceof PullableView ? ((PullableView) content).isAtTop()
                        : content == null || !content.canScrollVertically(-1);
                // Example: with a touch slop of 8, a down at y = 100 and a move to y = 109, the
                // drag is claimed.
                if (atTop && ev.getY() - downY > touchSlop) {
                    dragging = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a drag claimed by onInterceptTouchEvent is handled here. Any other event goes to
        // FrameLayout.
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                // 手指移动一半的距离
                float offset = Math.max(0, (event.getY() - downY) / 2);
                headerView.setVisibility(offset > 0 ? View.VISIBLE : View.GONE);
                headerView.onMove(false, true, (int) offset);
                setContentOffset(offset);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                dragging = false;
                float offset = Math.max(0, (event.getY() - downY) / 2);
                // Example: with a 150px header, a release at offset 160 starts the refresh, while
                // 120 snaps back. A header height of 0 never starts one.
                if (offset >= headerHeight() && headerHeight() > 0) {
                    startRefresh();
                } else {
                    headerView.onReset();
                    headerView.setVisibility(View.GONE);
                    setContentOffset(0);
                }
                return true;
            }
        }
        // Every other action is consumed while dragging.
        return true;
    }
}
