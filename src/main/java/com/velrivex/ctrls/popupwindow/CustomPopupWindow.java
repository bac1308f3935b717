/*
 * Wraps an Android PopupWindow that is configured once from a Params object, which the nested
 * Builder fills and build() hands to the private constructor. show() places the popup either at a
 * gravity position or as a drop-down under the anchor. When a Handler was supplied, show() also
 * schedules dismissRunnable to close the popup after duration milliseconds. dismiss() closes the
 * window, cancels that pending runnable and notifies the optional DismissListener. With
 * interceptTouch set, a touch interceptor dismisses the popup once a finger drifts more than 3
 * pixels along its dominant axis.
 */
package com.velrivex.ctrls.popupwindow;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 自定义弹出窗口
 */

public class CustomPopupWindow {

    private PopupWindow popupWindow;
    private Params params;

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Copies the Params settings onto a new PopupWindow and throws RuntimeException when params is
     * null. A zero animStyle or backgroundColor is skipped, which leaves the PopupWindow's own
     * default in place.
     */
    private CustomPopupWindow(Params params) {
        if (params == null) {
            throw new RuntimeException("params 不能为空");
        }
        this.params = params;

        popupWindow = new PopupWindow();
        if (this.params.animStyle != 0) {
            popupWindow.setAnimationStyle(params.animStyle);
        }

        popupWindow.setContentView(this.params.contentView);
        popupWindow.setTouchable(this.params.touchable);

        popupWindow.setOutsideTouchable(this.params.outsideTouchable);

        popupWindow.setWidth(this.params.width);
        popupWindow.setHeight(this.params.height);

        // Field initializers run before the constructor body, so touchListener is already assigned
        // when it is installed here.
        if (this.params.interceptTouch) {
            popupWindow.setTouchInterceptor(touchListener);
        }

        if (this.params.backgroundColor != 0) {
            popupWindow.setBackgroundDrawable(new ColorDrawable(this.params.backgroundColor));
        }
    }

    /**
     * Cancelling dismissRunnable stops an earlier timer from calling dismiss() again after a
     * manual close. The listener is notified on each call, including calls from the timer and from
     * the touch interceptor.
     */
    public void dismiss() {
        if (popupWindow!=null) {
            popupWindow.dismiss();
        }
        if (params.handler !=null) {
            params.handler.removeCallbacks(dismissRunnable);
        }

        if (params.dismissListener != null) {
            params.dismissListener.onDismiss();
        }
    }


    public static class Builder {

        private final Params params = new Params();

        public Builder setAnimStyle(int animStyle) {
            this.params.animStyle = animStyle;
            return this;
        }

        public Builder setHandler(Handler handler, int duration) {
            this.params.handler = handler;
            this.params.duration = duration;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.params.contentView = contentView;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.params.outsideTouchable = outsideTouchable;
            return this;
        }

        /**
         * The Builder passes its single Params instance to every build(), so popups built from one
         * Builder share one settings object.
         */
        public CustomPopupWindow build() {
            return new CustomPopupWindow(params);
        }

        /**
         * 以下拉方式显示
         */
        public Builder setShowType() {
            params.showType = Params.SHOW_AUTO;
            return this;
        }

        /**
         * x偏移
         */
        public Builder setXOffset(int xOffset) {
            params.xOffset = xOffset;
            return this;
        }

        /**
         * y偏移
         */
        public Builder setYOffset(int yOffset) {
            params.yOffset = yOffset;
            return this;
        }
    }

    /**
     * Only SHOW_MANUALLY uses showAtLocation against the parent's window. Any other value,
     * including the default 0, anchors the popup below parent. With a Handler and the default
     * duration, the popup closes 2000 ms after show.
     */
    public void show(View parent) {
        if (params.showType == Params.SHOW_MANUALLY) {
            popupWindow.showAtLocation(parent, params.gravity, params.xOffset, params.yOffset);
        } else {
            popupWindow.showAsDropDown(parent, params.xOffset, params.yOffset, params.gravity);
        }

        if (params.handler != null) {
            params.handler.postDelayed(dismissRunnable, params.duration);
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public static class Params {

        protected DismissListener dismissListener;

        int width = WindowManager.LayoutParams.WRAP_CONTENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        boolean outsideTouchable;
        boolean touchable = true;
        boolean interceptTouch;
        int animStyle;
        /**
         * Delay in milliseconds before dismissRunnable runs; it is used only when handler is
         * non-null.
         */
        int duration = 2000;
        View contentView;
        Handler handler;
        int backgroundColor;
        @Params.ShowType
        int showType;
        private static final int SHOW_MANUALLY = 1;
        private static final int SHOW_AUTO = 2;

        /**
         * SOURCE retention means the compiler discards this annotation, so it has no runtime
         * effect.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface ShowType {
        }

        int gravity;
        int xOffset;
        int yOffset;
    }

    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * Finger start point and latest displacement, shared across successive touchListener calls and
     * reset on each ACTION_DOWN.
     */
    private float deltaX;
    private float deltaY;
    private float downX;
    private float downY;
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            // Example: a finger goes down at (10,10) and moves to (15,11), giving deltaX 5 against
            // deltaY 1, and 5 > 3 dismisses. A move to (11,12) instead gives deltaY 2, so the
            // popup stays. Both move branches return true and consume the event, while DOWN and
            // other actions return false.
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
