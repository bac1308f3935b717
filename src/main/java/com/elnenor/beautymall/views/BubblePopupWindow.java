/*
 * Wraps a layout, inflated with no parent, in a PopupWindow sized to its content.
 */
package com.elnenor.beautymall.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 提示气泡：布局做内容，包住内容大小，点外面消失
 */
public class BubblePopupWindow extends PopupWindow {

    public BubblePopupWindow(Context context, int layoutRes) {
        super(LayoutInflater.from(context).inflate(layoutRes, null, false),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // Not focusable, so the window underneath keeps key and focus input while the bubble is
        // up.
        setFocusable(false);
    }
}
