/*
 * A RecyclerView that shows an optional empty view in its place when a VideoListAdapter's data
 * list is null or empty. It also keeps ancestors from intercepting touches that land in a
 * VidCustomItem's content area, and it can ignore touch input when scrolling is turned off. The
 * empty check runs when an adapter is set and on full data-set changes.
 */
package com.velrivex.common.vidstream.video.videolist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.vidstream.VidCustomItem;

import java.util.List;

public class RecyclerViewEmptySupport extends RecyclerView {
    private View mEmptyView;

    private boolean isScrollEnabled = true;

    /**
     * Only onChanged is overridden, so item-range notifications leave visibility as it is. Other
     * adapter types, and a missing empty view, are ignored.
     */
    private AdapterDataObserver mEmptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            Adapter adapter = getAdapter();
            if (adapter instanceof VideoListAdapter && null != mEmptyView) {
                List<ArticleDetailInfo> list = ((VideoListAdapter) adapter).getDataList();
                if (list == null || list.isEmpty()) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    setVisibility(View.VISIBLE);
                }
            }
        }
    };

    public RecyclerViewEmptySupport(Context context) {
        this(context, null);
    }

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // No overscroll glow or stretch at the list edges.
        setOverScrollMode(OVER_SCROLL_NEVER);
        // 滑动冲突
        addOnItemTouchListener(new OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (e != null) {
                    // findChildViewUnder takes coordinates local to the list, while
                    // isInContentArea is given raw screen coordinates.
                    View childView = rv.findChildViewUnder(e.getX(), e.getY());
                    if (childView instanceof VidCustomItem) {
                        VidCustomItem item = (VidCustomItem) childView;
                        boolean result = item.isInContentArea(e.getRawX(), e.getRawY());
                        // Ancestors are asked not to intercept while the touch is inside the
                        // item's content area, and that request is cleared when it is outside.
                        // Returning false leaves the gesture to normal RecyclerView handling.
                        rv.requestDisallowInterceptTouchEvent(result);
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }

        });

    }

    public boolean isScrollEnabled() {
        return isScrollEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true consumes the touch without scrolling; interception is not affected by
        // this flag.
        if (!isScrollEnabled) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter is unregistered so it can no longer toggle visibility, and onChanged
        // runs once so visibility matches the new adapter's data right away.
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(mEmptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mEmptyObserver);
        }
        mEmptyObserver.onChanged();
    }

    public void setEmptyView(View emptyView) {
        // Visibility is not updated here; it follows at the next setAdapter or full data-set
        // change.
        mEmptyView = emptyView;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        isScrollEnabled = scrollEnabled;
    }
}
