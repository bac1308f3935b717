/*
 * Follows the window's visible bottom edge through a global layout listener on an attached view,
 * to react to the on-screen keyboard. On each layout where the bottom has moved, it either sets
 * the view's height to that bottom or, when a callback is set, reports a keyboard height with
 * onSelect or calls onReset. attach must come before anything happens, and detach removes the
 * listener, drops the callback and restores the height saved at attach.
 */
package com.velrivex.utils;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.RequiresApi;

import com.velrivex.common.listener.SelectionListener;

public class KeyboardAdjuster
{
    private GlobalLayoutListener listener;
    private View view;
    private int originalHeight;
    /**
     * Visible bottom seen at the last change. It starts at 0, so the first layout always counts as
     * a change.
     */
    private int prevBottom;
    /**
     * Last keyboard height computed. It is reused when the bottom shrinks by exactly the
     * navigation bar height.
     */
    private int keyboardHeight;
    private int navBarHeight;
    private ViewGroup.LayoutParams originalLayoutParams;
    public SelectionListener callback;

    private int getVisibleBottom() {
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }
    
    private void adjustForKeyboard() {
        if (null == listener) {
            return;
        }
        int bottom = getVisibleBottom();
        if (bottom == prevBottom) {
            return;
        }

        if (null == callback) {
            // originalLayoutParams is the view's own params object from attach, so this resizes
            // the view to the visible bottom in pixels.
            originalLayoutParams.height = bottom;
            view.requestLayout();
        } else {
            // A drop of at least the navigation bar height counts as a keyboard. For example, prev
            // 2000, bottom 1200 and nav 100 store 800 and report 800. A drop of exactly 100
            // reports 100 plus the stored height. A rise, or a smaller drop, calls onReset.
            if (prevBottom >= bottom + navBarHeight) {
                callback.onSelect(prevBottom == bottom + navBarHeight ? navBarHeight + keyboardHeight : (keyboardHeight = prevBottom - bottom));
            } else {
                callback.onReset();
            }
        }
        prevBottom = bottom;
    }
    
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void detach() {
        if (null != listener) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            listener = null;
            callback = null;
            view.getLayoutParams().height = originalHeight;
            view.requestLayout();
        }
    }
    
    public void attach(View v) {
        if (null == v) {
            return;
        }
        view = v;
        originalHeight = v.getLayoutParams().height;
        // The listener is registered only on the first attach. A later attach only replaces view,
        // originalHeight and navBarHeight.
        if (null == listener) {
            listener = new GlobalLayoutListener();
            view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            originalLayoutParams = view.getLayoutParams();
        }
        navBarHeight = CommonUtils.getNavigationBarHeight(view.getContext().getApplicationContext());
    }
    
    public void setCallback(SelectionListener listener) {
        callback = listener;
    }
    
    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            adjustForKeyboard();
        }
    }
}
