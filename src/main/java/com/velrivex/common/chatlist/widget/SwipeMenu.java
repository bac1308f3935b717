/*
 * The menu items of one swipeable row: a context, a list of SwipeMenuItem kept in the order they
 * were added, and the view type of the row it was made for. getMenuItems returns the live list, so
 * items added later show in it.
 */
package com.velrivex.common.chatlist.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons hidden behind one row of a SwipeMenuListView, made for the row's view type.
 */
public class SwipeMenu {

    private final Context mContext;
    private final List<SwipeMenuItem> mItems = new ArrayList<>();
    private int mViewType;

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }
}
