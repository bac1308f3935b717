/*
 * Wraps one scrolling child and turns vertical drags at its edges into refresh or load-more
 * requests. onInterceptTouchEvent records where a touch went down and takes over the gesture once
 * it moves past the touch slop: downward while the child is at its top, or upward while it is at
 * its end and isNeedPullLoad is set. onTouchEvent then decides on release whether the drag passed
 * the trigger distance. setRefreshing and setLoading hold the busy flags and show or hide the two
 * spinners, and no new gesture is taken while either flag is on.
 */
package com.elnenor.socialitylib.matchlist.load;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A frame around one scrolling list: pulled down at the list's top it refreshes, pushed up at
 * the list's end (when isNeedPullLoad) it loads more. A spinner shows while either runs.
 */
public class PullRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    /** Whether pushing up at the list's end asks for more. */
    public boolean isNeedPullLoad = false;

    private OnRefreshListener mOnRefreshListener;
    private OnLoadListener mOnLoadListener;
    /**
     * Both busy flags stay on until the owner calls setRefreshing(false) or setLoading(false);
     * until then every drag passes through to the list.
     */
    private boolean mRefreshing;
    private boolean mLoading;
    private float mDownY;
    private final int mTouchSlop;
    private final int mTrigger;
    private final ProgressBar mRefreshView;
    private final ProgressBar mLoadView;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp in pixels, e.g. 180 at density 3; a release must have moved farther than this to
        // fire. The spinners are 36 dp, 108 px at that density.
        mTrigger = (int) (60 * context.getResources().getDisplayMetrics().density);
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        mRefreshView = new ProgressBar(context);
        mRefreshView.setVisibility(GONE);
        // The spinners are children of this frame too, pinned top and bottom centre, so getTarget
        // has to skip them to find the list.
        addView(mRefreshView, new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        mLoadView = new ProgressBar(context);
        mLoadView.setVisibility(GONE);
        addView(mLoadView, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mRefreshView.setVisibility(refreshing ? VISIBLE : GONE);
        // bringToFront keeps the spinner drawn above the list, which may be added after it.
        mRefreshView.bringToFront();
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
        mLoadView.setVisibility(loading ? VISIBLE : GONE);
        mLoadView.bringToFront();
    }

    /** Drops whatever the layout still has posted, for a page that is closing. */
    public void setDestroyHandler() {
        // Only the refresh call goes through mHandler, so this drops a refresh not yet delivered;
        // clearing the listeners stops later calls.
        mHandler.removeCallbacksAndMessages(null);
        mOnRefreshListener = null;
        mOnLoadListener = null;
    }

    /**
     * Returns the first child that is neither spinner, which is the wrapped list, or null when
     * there is none.
     */
    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mRefreshView && child != mLoadView) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = getTarget();
        // With no list, or a request already running, touches go to the children as usual.
        if (target == null || mRefreshing || mLoading) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // canScrollVertically(-1) false means the list is at its top, so a downward pull
                // can't scroll it and belongs to refresh; canScrollVertically(1) false means it is
                // at its end.
                if (dy > mTouchSlop && !target.canScrollVertically(-1)) {
                    return true;
                }
                if (isNeedPullLoad && -dy > mTouchSlop && !target.canScrollVertically(1)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming ACTION_DOWN keeps the rest of the gesture coming here when no child
                // takes it.
                return true;
            case MotionEvent.ACTION_UP:
                // dy counts from the point saved in onInterceptTouchEvent, down being positive:
                // with a 180 px trigger, releasing 200 px below the start refreshes and 200 px
                // above loads more.
                float dy = ev.getY() - mDownY;
                if (dy > mTrigger && !mRefreshing) {
                    setRefreshing(true);
                    final OnRefreshListener listener = mOnRefreshListener;
                    if (listener != null) {
                        // The refresh call is posted to the main looper after the spinner shows,
                        // so setDestroyHandler can still drop it; the load call below runs at
                        // once.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRefresh();
                            }
                        });
                    }
                } else if (isNeedPullLoad && -dy > mTrigger && !mLoading) {
                    setLoading(true);
                    if (mOnLoadListener != null) {
                        mOnLoadListener.onLoad();
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
