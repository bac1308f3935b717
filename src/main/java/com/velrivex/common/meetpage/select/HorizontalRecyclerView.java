/*
 * A RecyclerView that takes over a touch gesture once the drag is mostly sideways, and that
 * scrolls to a position by bringing the target item's start edge to the list's start, more slowly
 * than the default. onInterceptTouchEvent stores the ACTION_DOWN point in the shared fields and
 * measures each later move against it. smoothScrollToPosition builds a one-off
 * LinearSmoothScroller for that alignment when the layout manager is a LinearLayoutManager, and
 * otherwise defers to the stock behaviour.
 */
package com.velrivex.common.meetpage.select;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalRecyclerView extends RecyclerView {
    public HorizontalRecyclerView(Context context) {
        super(context);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Gesture state kept between intercept calls: the down point and the absolute offsets from it,
     * all reset on each ACTION_DOWN.
     */
    float deltaX = 0;
    float deltaY = 0;
    float downX = 0;
    float downY = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                deltaY = 0;
                deltaX = 0;
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                // Worked example: down at (100,100) and a move to (105,102) gives deltaX 5 and
                // deltaY 2, which is intercepted, so child views stop getting the gesture; a move
                // to (102,110) gives deltaX 2 and falls through to the default check.
                deltaX = Math.abs(moveX - downX);
                deltaY = Math.abs(moveY - downY);
                // Intercept mostly horizontal drags
                if (deltaX > 3 && deltaX > deltaY) {
                    return true;
                }
                break;
            default:
                break;
        }

        // Down events, other actions and moves that fail the sideways test all leave the decision
        // to the default RecyclerView interception.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        // The custom scroller casts to LinearLayoutManager, so any other layout manager, or none,
        // gets the default scroll.
        if (getLayoutManager() == null || !(getLayoutManager() instanceof LinearLayoutManager)) {
            super.smoothScrollToPosition(position);
            return;
        }

        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Ignores the snap preference and always aligns the view start with the container
                // start; viewStart 250 and boxStart 0 give -250, which onTargetFound negates into
                // a 250 px scroll.
                return boxStart - viewStart;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                if (getLayoutManager() == null) {
                    return null;
                }
                return ((LinearLayoutManager) getLayoutManager())
                        .computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected void onTargetFound(View targetView, State state, Action action) {
                if (getLayoutManager() == null) {
                    return;
                }
                int dx = calculateDxToMakeVisible(targetView, getHorizontalSnapPreference());
                int dy = calculateDyToMakeVisible(targetView, getVerticalSnapPreference());
                final LayoutManager layoutManager = getLayoutManager();

                int dx2 = 0;
                int dy2 = 0;
                // The decoration width on the side being scrolled toward is taken off the
                // distance; dx -250 with a right decoration of 10 gives dx2 -240.
                if (dx > 0) {
                    dx2 = dx - layoutManager.getLeftDecorationWidth(targetView);
                } else {
                    dx2 = dx + layoutManager.getRightDecorationWidth(targetView);
                }

                final LayoutManager layoutManager2 = getLayoutManager();
                if (dy > 0) {
                    dy2 = dy - layoutManager2.getTopDecorationHeight(targetView);
                } else {
                    dy2 = dy + layoutManager2.getBottomDecorationHeight(targetView);
                }
                // The straight-line distance sets the duration, and the extra 500 ms makes every
                // move slower than the stock deceleration.
                final int distance = (int) Math.sqrt(dx2 * dx2 + dy2 * dy2);
                final int time = calculateTimeForDeceleration(distance) + 500;
                if (time > 0) {
                    action.update(-dx2, -dy2, time, mDecelerateInterpolator);
                }
            }
        };
        // The target is set first, then NO_POSITION or an index past the adapter's item count ends
        // the call without scrolling; an adapter must be attached because its count is read here.
        linearSmoothScroller.setTargetPosition(position);
        if (position == RecyclerView.NO_POSITION || position >= getAdapter().getItemCount()) {
            return;
        }
        getLayoutManager().startSmoothScroll(linearSmoothScroller);
    }
}
