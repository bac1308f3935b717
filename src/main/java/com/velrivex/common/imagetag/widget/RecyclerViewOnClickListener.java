/*
 * Turns touches on a RecyclerView into item click and long-click callbacks, each passing the item
 * view and its adapter position. A GestureDetector is fed from the intercept hook to detect them.
 * The hook never intercepts, so scrolling and child touch handling go on as usual.
 */
package com.velrivex.common.imagetag.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

// recyclerview item 点击事件监听
public class RecyclerViewOnClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector gestureDetector;
    private OnItemClickListener listener;

    public RecyclerViewOnClickListener(Context context,
                               RecyclerView recyclerView,
                               OnItemClickListener listener) {
        // onSingleTapUp returns true so that the detector reports a completed tap back to
        // onInterceptTouchEvent. Long presses are sent straight to the listener from here.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public void onLongPress(MotionEvent e) {
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (RecyclerViewOnClickListener.this.listener != null) {
                    RecyclerViewOnClickListener.this.listener.onItemLongClick(childView,
                            recyclerView.getChildAdapterPosition(childView));
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

        });
        // The gesture callbacks read this field only when they fire, so assigning it after the
        // detector is created still works.
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        // Events reach the detector only while a child is under the touch, so a tap on empty space
        // is never reported.
        if (childView != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(childView, rv.getChildAdapterPosition(childView));
        }
        // Returning false leaves the event with the RecyclerView, so onTouchEvent below is never
        // called.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
