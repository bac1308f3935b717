/*
 * Shows a timed toast-style message in a PopupWindow placed by gravity and offsets within a view's
 * window. The setters only store values; show() copies them onto the window, displays it, and
 * posts dismissRunnable on the handler's looper after duration milliseconds. dismiss() closes the
 * window, cancels the pending timer and calls the click listener with a null view. A touch
 * interceptor dismisses the toast when a finger moves more than 3 pixels from where it went down.
 */
package com.velrivex.ctrls.popupwindow;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 使用PopupWindow实现的提示
 */

public class PopupToast {

    private PopupWindow popupWindow;
    private Handler handler;

    /**
     * 显示时长
     */
    private int duration = 2000;
    private int width = WindowManager.LayoutParams.WRAP_CONTENT;
    private int height = WindowManager.LayoutParams.WRAP_CONTENT;
    private int gravity;
    private int xOffset;
    private int yOffset;
    private int animStyle;
    private View contentView;
    private boolean touchable = true;
    private int backgroundColor = 0x99000000;
    private View.OnClickListener clickListener;

    public PopupToast() {
        this(null);
    }

    /**
     * A null looper falls back to the main looper, so dismissRunnable runs on the main thread
     * unless another looper is given. touchListener is already assigned here, because field
     * initializers run before the constructor body.
     */
    public PopupToast(Looper looper) {
        Looper mainLooper = looper == null ? Looper.getMainLooper() : looper;
        handler = new Handler(mainLooper, null);
        popupWindow = new PopupWindow();
        popupWindow.setTouchInterceptor(touchListener);
    }

    /**
     * The listener receives null instead of a view, and it is called on every dismissal, whether
     * the call comes from the timeout, from a touch, or directly.
     */
    public void dismiss() {
        popupWindow.dismiss();
        handler.removeCallbacks(dismissRunnable);
        if (clickListener!=null) {
            clickListener.onClick(null);
        }
    }

    public void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }

    public void setPosition(int gravity, int x, int y) {
        this.gravity = gravity;
        this.xOffset = x;
        this.yOffset = y;
    }

    public void setOnClickListener(View.OnClickListener l) {
        clickListener = l;
    }

    public void setContentView(View view) {
        contentView = view;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    /**
     * Returns early while the toast is showing, so a second call neither moves the toast nor posts
     * a second timer. Settings are only applied here, so setter calls take effect on the next
     * show.
     */
    public void show(View relativeView) {
        if (popupWindow.isShowing()) {
            return;
        }
        popupWindow.setAnimationStyle(animStyle);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(backgroundColor));
        popupWindow.setTouchable(touchable);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.showAtLocation(relativeView, gravity, xOffset, yOffset);

        // With the default duration, the toast closes itself 2000 ms after appearing.
        handler.postDelayed(dismissRunnable, duration);
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface Duration {
    }

    public void setDuration(@Duration int duration) {
        this.duration = duration;
    }

    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private float deltaX;
    private float deltaY;
    private float downX;
    private float downY;
    /**
     * Both move branches return true and consume the event. A move past 3 pixels along the larger
     * axis dismisses; for example, down at (0,0) and then a move to (0,4) gives deltaY 4 > 3.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    float currentX = event.getX();
                    float currentY = event.getY();
                    deltaX = Math.abs(currentX - downX);
                    deltaY = Math.abs(currentY - downY);
                    // 这里是否拦截的判断主要是通过在手指移动的过程中判断X轴和Y轴的偏移大小

                    // 这里返回true代表拦截事件传递
                    if (deltaX > deltaY) {
                        if (deltaX > 3) {
                            dismiss();
                        }
                        return true;
                    } else {
                        if (deltaY > 3) {
                            dismiss();
                        }
                        return true;
                    }
                case MotionEvent.ACTION_DOWN:
                    deltaX = deltaY = 0;
                    downX = event.getX();
                    downY = event.getY();
                    break;
            }
            return false;
        }
    };
}
