/*
 * A SwipeRefreshLayout that takes over a gesture only when its child is already at the top and the
 * finger has moved downward; it also logs touch results.
 */
package com.velrivex.common.vidstream.video.videolist;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class AlivcSwipeRefreshLayout extends SwipeRefreshLayout {

    private float startY;
    private float startX;
    private boolean mIsDragger;

    public AlivcSwipeRefreshLayout(Context context) {
        super(context);
    }

    public AlivcSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Super still sees every event, but its answer is discarded, and interception is decided
        // only by the code below.
        super.onInterceptTouchEvent(ev);
        // While the child can still scroll up, the whole gesture stays with the child.
        if (canChildScrollUp()) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsDragger = false;
                startY = ev.getY();
                startX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Any downward movement counts, with no slop: DOWN at y=100 and MOVE at y=101 give
                // 1 > 0, so the layout intercepts. The flag then stays true until UP, CANCEL or
                // the next DOWN, even if the finger moves back up.
                float distanceY = ev.getY() - startY;
                Log.e("test", "distanceY" + distanceY);
               if (distanceY > 0) {mIsDragger = true; }
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsDragger = false;
                break;
            case MotionEvent.ACTION_UP:
                mIsDragger = false;
                break;
        }
        return mIsDragger;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean b = super.onTouchEvent(ev);
        Log.e("test", "onTouchEvent" + b);
        return b;
    }
}
