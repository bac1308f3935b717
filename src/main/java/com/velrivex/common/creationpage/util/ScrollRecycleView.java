/*
 * RecyclerView that claims any touch gesture moving at least as far horizontally as vertically. It
 * also asks its ancestors not to intercept that gesture. The down position recorded on ACTION_DOWN
 * is the reference for every later move check.
 */
package com.velrivex.common.creationpage.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollRecycleView extends RecyclerView {

    private float downX;
    private float downY;

    public ScrollRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = super.onInterceptTouchEvent(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = Math.abs(ev.getX() - downX);
                float moveY = Math.abs(ev.getY() - downY);
                // Any movement where |dx| >= |dy| claims the gesture. For example, dx 5 and dy 3
                // intercepts, while dx 3 and dy 5 keeps the result from super.
                if (moveX > 0 || moveY > 0) {
                    if (moveX >= moveY) {
                        this.requestDisallowInterceptTouchEvent(true);
                        result = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // On lift the gesture is never intercepted, whatever super returned.
                result = false;
                break;
        }
        return result;
    }
}
