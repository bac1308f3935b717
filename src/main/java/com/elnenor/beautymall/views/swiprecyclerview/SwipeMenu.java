/*
 * An ordered list of menu items; getMenuItems returns the live list, whose order fixes button
 * order and menuPosition.
 */
package com.elnenor.beautymall.views.swiprecyclerview;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个条目一侧的侧滑菜单
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }

    public boolean hasMenuItems() {
        return !items.isEmpty();
    }
}
