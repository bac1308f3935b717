/*
 * Multi-line edit text with adjusted line height that keeps a scrolling parent from taking
 * vertical drags while its own text can still scroll, and hands control back to the parent when
 * the finger lifts. It also implements gesture and EventBus callbacks that sort movement into UP
 * or DOWN Action values.
 */
package com.elnenor.beautymall.views.note;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.elnenor.beautymall.bean.myorder.ActionEvent;
import com.hanks.lineheightedittext.LineHeightEditText;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BeautyNoteEditText extends LineHeightEditText implements GestureDetector.OnGestureListener {
    /**
     * Reset to false when the finger lifts while the text is scrollable.
     */
    private boolean scrolling;

    public BeautyNoteEditText(Context context) {
        super(context);

        GestureDetector gestureDetector = new GestureDetector(this);
        setupTouchListener();
    }

    public BeautyNoteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        GestureDetector gestureDetector = new GestureDetector(this);
        // Only the XML-inflation constructor turns off long clicks; the other two keep the
        // default.
        setLongClickable(false);
        setupTouchListener();
    }

    public BeautyNoteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        GestureDetector gestureDetector = new GestureDetector(this);
        setupTouchListener();
    }

    private void setupTouchListener() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While the text can still scroll, the parent is asked not to intercept, so a
                // surrounding scroll container does not take over the drag.
                if (canScrollVertically(-1) || canScrollVertically(0)) {
                    getParent().requestDisallowInterceptTouchEvent(true);

                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        scrolling = false;
                        // The request is lifted on ACTION_UP only if the text is still scrollable
                        // at that moment.
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false lets EditText handle the event normally, which keeps cursor
                // placement and selection working.
                return false;
            }
        });
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent1, MotionEvent motionEvent2, float v, float v1) {

        // A positive value means the finger moved up: down at y 300 and ending at 280 gives 20,
        // which passes the 10 px threshold.
        float distance_y = motionEvent1.getY() - motionEvent2.getY();
        if (distance_y > 10) {
            //向上滑
            Math.abs(v);
        }
        if (motionEvent2.getY() - motionEvent1.getY() > 10) {
            //向下滑
            Math.abs(v);
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        //自定义控制，长按事件
    }

    /**
     * EventBus delivers ActionEvent posts here on the main thread; isUp selects UP, otherwise
     * DOWN.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActionEvent messageEvent) {

        if (messageEvent.isUp()) {
            //多个布局滑动向上
            Action action = Action.UP;
        } else {
            //多个布局滑动向下
            Action action = Action.DOWN;
        }
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent1, MotionEvent motionEvent2, float v, float v1) {

        // Any positive distance counts as upward here, with no threshold as there is in onFling.
        float distance_y = motionEvent1.getY() - motionEvent2.getY();
        if (distance_y > 0) {
            //向上滑
            Action action = Action.UP;
        }
        if (motionEvent2.getY() - motionEvent1.getY() > 0) {
            //向下滑
            Action action = Action.DOWN;
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
        //自定义控制，触摸后控件的变化
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        //自定义控制
        return false;
    }

    public enum Action {

        /**
         * 上滑
         */
        UP,

        /**
         * 下滑
         */
        DOWN
    }
}
