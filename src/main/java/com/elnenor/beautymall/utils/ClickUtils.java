/*
 * Static helpers for taps. Two time-based gates accept a click or a screen jump only 500 ms or 1 s
 * after the last accepted one. Another helper hides the soft keyboard through InputMethodManager,
 * and a third enlarges a view's touch area with a TouchDelegate on its parent. Each gate keeps its
 * last accepted time in a static field, so all callers in the process share one window per gate.
 */
package com.elnenor.beautymall.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 点击相关：防连点、收起键盘、扩大点击区域
 */
public class ClickUtils {

    private static final int FAST_CLICK_INTERVAL = 500;
    private static final int FAST_SKIP_INTERVAL = 1000;
    private static long lastClickTime;
    private static long lastSkipTime;

    /** 防连点：距上次有效点击已过 500ms 时这次点击有效，返回 true；连点时返回 false */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // A rejected click does not move lastClickTime, so the window counts from the last
        // accepted click: taps at 0, 300 and 600 ms accept 0 and 600.
        if (now - lastClickTime < FAST_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /** 防连跳：距上次有效跳转已过 1s 时这次跳转有效，返回 true；连跳时返回 false */
    public static boolean isFastSkip() {
        long now = System.currentTimeMillis();
        // Same rule as isFastClick, but with its own timestamp and a 1000 ms window.
        if (now - lastSkipTime < FAST_SKIP_INTERVAL) {
            return false;
        }
        lastSkipTime = now;
        return true;
    }

    public static void closeKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Uses the view's own context when no activity is given.
        closeKeyboard(view, view.getContext());
    }

    public static void closeKeyboard(View view, Activity activity) {
        closeKeyboard(view, (Context) activity);
    }

    private static void closeKeyboard(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hides the keyboard for the window the view belongs to, using its window token.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** 把 view 的点击区域向上、下、左、右各扩大给定像素 */
    public static void expandViewTouchDelegate(final View view, final int top, final int bottom,
                                               final int left, final int right) {
        // A view that has no parent yet gets no delegate.
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        // Posted to the parent's queue so that the hit rect is read on a later pass, after the
        // view has been laid out.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                // Also enables the view as a side effect.
                view.setEnabled(true);
                view.getHitRect(bounds);
                // For example, hit rect (10,10,50,50) with 20 on every side becomes
                // (-10,-10,70,70) in parent coordinates. The parent holds one delegate, so a later
                // call for another child replaces this one.
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }
}
