/*
 * Called on each bind to fill the two menus for an adapter position.
 */
package com.elnenor.beautymall.views.swiprecyclerview;

/**
 * 为每个条目创建左右两侧的侧滑菜单
 */
public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position);
}
