/*
 * Holds one menu button's text, colors and sizes; each setter returns this so calls can be
 * chained.
 */
package com.elnenor.beautymall.views.swiprecyclerview;

import android.content.Context;

/**
 * 侧滑菜单里的一个按钮：文字、颜色、宽高（-1 为和条目一样高）
 */
public class SwipeMenuItem {

    private final Context context;
    private String text;
    /**
     * Colors are ARGB ints, as the button's setTextColor and setBackgroundColor take them.
     */
    private int textColor = 0xFFFFFFFF;
    private int backgroundColor = 0xFFE56866;
    /**
     * SwipeItemView treats any width of zero or below, this default included, as wrap content; a
     * positive value is a pixel width.
     */
    private int width = -2;
    private int height = -2;

    /**
     * The context is only stored and handed back by getContext.
     */
    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public String getText() {
        return text;
    }

    public SwipeMenuItem setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public SwipeMenuItem setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getHeight() {
        return height;
    }
}
