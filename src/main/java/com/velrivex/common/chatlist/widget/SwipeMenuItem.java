/*
 * Holds the settings of one swipe-menu button as plain fields, set by a SwipeMenuCreator and read
 * by SwipeMenuLayout. The layout copies the title, size, colour and background into the button
 * once, when it builds the row, but reads the width again each time it works out how far the row
 * can scroll.
 */
package com.velrivex.common.chatlist.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a SwipeMenu: its background, width (px) and title.
 */
public class SwipeMenuItem {

    private final Context mContext;
    private Drawable mBackground;
    /**
     * Width in pixels. SwipeMenuLayout adds up the widths of all items to get the menu's total
     * width.
     */
    private int mWidth;
    private String mTitle;
    /**
     * Applied in sp units by SwipeMenuLayout.
     */
    private int mTitleSize;
    private int mTitleColor;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitleSize(int titleSize) {
        mTitleSize = titleSize;
    }

    public int getTitleSize() {
        return mTitleSize;
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
    }

    public int getTitleColor() {
        return mTitleColor;
    }
}
