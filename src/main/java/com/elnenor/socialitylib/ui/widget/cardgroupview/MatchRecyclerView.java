/*
 * A RecyclerView that decides each touch gesture's direction once it moves past a small threshold
 * and relays the gesture to an OnBaseTouchListener. A mostly horizontal drag is reported through
 * onMove and kept away from the RecyclerView's own handling, while other gestures pass through to
 * normal scrolling. A listener must be set before touches arrive, since every down, up and cancel
 * calls it.
 */
package com.elnenor.socialitylib.ui.widget.cardgroupview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MatchRecyclerView extends RecyclerView {

    float touchX;
    float touchY;
    float offsetX;
    float offsetY;

    /**
     * Distance in pixels that either axis must exceed before the gesture's direction is fixed.
     */
    final int deviation = 10;
    /**
     * Set when the gesture is judged horizontal; from then on, moves go to the listener instead of
     * the RecyclerView.
     */
    boolean isThrowTouch = false;
    /**
     * Stays true until the direction is decided, so the choice is made only once per gesture.
     */
    private boolean isFinishTouch = true;
    boolean isMove = false;  //判断是否有移动操作
    OnBaseTouchListener listener;


    public MatchRecyclerView(Context context) {
        super(context);
    }

    public MatchRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()){
            case MotionEvent.ACTION_DOWN:
                touchX = e.getRawX();
                touchY = e.getRawY();
                listener.onDown(e);
                break;
            case MotionEvent.ACTION_MOVE:
                // Offsets are measured from the down point in screen coordinates, so they stay
                // correct while the list itself scrolls.
                offsetX = e.getRawX() - touchX;
                offsetY = e.getRawY() - touchY;
                if (isFinishTouch) {
                    if (Math.abs(offsetX) > deviation || Math.abs(offsetY)>deviation) {
                        isFinishTouch = false;
                        // The larger offset wins: (15, 4) is horizontal, while (4, 15) and a tie
                        // such as (12, 12) are vertical.
                        if (Math.abs(offsetX) > Math.abs(offsetY)) {
                            isThrowTouch = true;
                        } else {
                            isThrowTouch = false;
                        }
                        isMove = true;
                    }
                }
                if (isThrowTouch) {
                    listener.onMove(offsetX);
                    // Returning false here skips super.onTouchEvent, so the list does not scroll
                    // during a horizontal drag.
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // It counts as a click only if movement never passed the threshold and the gesture
                // was not cancelled. The flags reset for the next gesture.
                listener.onUp(e,!isMove && e.getAction() == MotionEvent.ACTION_UP);
                isFinishTouch = true;
                isThrowTouch = false;
                isMove = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }


    public void setOnBaseTouchListener(OnBaseTouchListener listener) {
        this.listener = listener;
    }
}
