/*
 * Extends CountdownView with one entry point that either runs a countdown for a positive time or
 * stops it and shows all zeros, plus a listener that hears when the view is attached to or
 * detached from a window.
 */
package com.elnenor.beautymall.ui.activities.homepage;

import android.content.Context;
import android.util.AttributeSet;

import com.elnenor.beautymall.views.countdown.CountdownView;

public class MyCountDownView extends CountdownView {
    public MyCountDownView(Context context) {
        super(context);
    }

    public MyCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private CountdownAttachListener attachListener;

    public void updateCountdown(long timer) {
        // Zero or negative time counts as expired, so the countdown is stopped and the display
        // zeroed instead of started.
        if (timer > 0) {
            start(timer);
        } else {
            stop();
            allShowZero();
        }
    }
    @Override
    protected void onAttachedToWindow() {
        if (null != attachListener){
            attachListener.onViewAttached();
            super.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (null != attachListener){
            attachListener.onViewDetached();
            super.onDetachedFromWindow();
        }
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    public void setAttaachedToWindow(CountdownAttachListener listener){
        this.attachListener = listener;
    }

    public interface CountdownAttachListener{
        void onViewAttached();
        void onViewDetached();
    }
}
