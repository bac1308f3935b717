/*
 * Reports whether a finger is still holding the layout. Moves that stay within 50 pixels of the
 * down point report pressDown, while a larger move, a lift or a cancel report pressUp. Coordinates
 * are raw screen values, so the layout's own position does not change the distance. LinearLayout
 * then handles each event as usual.
 */
package com.elnenor.socialitylib.matchlist;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class PressLinearLayout extends LinearLayout {
    public PressLinearLayout(Context context) {
        super(context);
    }

    public PressLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PressLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float startX;    //每次按下时的坐标
    private float startY;

    private float endX;
    private float endY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // pressDown is first reported on a MOVE, not on DOWN, and repeats for every small move;
        // e.g. down at (100,200) then a move to (130,240) gives pressDown, and a move to (160,200)
        // gives pressUp because dx is 60.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 手指按下屏幕
                // 记录按下时的坐标
                startX = event.getRawX();
                startY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 手指移动时
                // 获取移动后的坐标
                endX = event.getRawX();
                endY = event.getRawY();
                //判断手指是否移动
                if (Math.abs(endX - startX) >= 50 || Math.abs(endY - startY) >= 50) {
                    //手指移动距离达到了50
                    if (mOnPressListener != null) {
                        mOnPressListener.pressUp();
                    }
                } else {
                    //手指按住时
                    if (mOnPressListener != null) {
                        mOnPressListener.pressDown();
                    }
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                if (mOnPressListener != null) {
                    mOnPressListener.pressUp();
                }
                break;
            case MotionEvent.ACTION_UP:
                // 手指抬起
                if (mOnPressListener != null) {
                    mOnPressListener.pressUp();
                }
                break;
        }
        // MOVE and UP only keep arriving after DOWN when super returns true for DOWN, which the
        // base View does when the layout is clickable.
        return super.onTouchEvent(event);
    }

    /**
     * 控制按下时的视图状态开关
     */
    public interface OnPressListener {
        /**
         * Called on each move that stays under 50 pixels on both axes.
         */
        void pressDown();

        /**
         * Called when either axis reaches 50 pixels, and on up or cancel, so it can fire several
         * times per gesture.
         */
        void pressUp();
    }

    /**
     * May stay null, and every callback checks it first.
     */
    private OnPressListener mOnPressListener;

    public void setOnPressListener(OnPressListener onPressListener) {
        mOnPressListener = onPressListener;
    }
}
