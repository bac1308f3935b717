/*
 * Callback for a tapped menu button; adapterPosition is read from the holder at tap time.
 */
package com.elnenor.beautymall.views.swiprecyclerview;

/**
 * 点了侧滑菜单里的按钮：条目位置、按钮位置和菜单所在的一侧（SwipeMenuRecyclerView.LEFT_DIRECTION / RIGHT_DIRECTION）
 */
public interface SwipeMenuItemClickListener {
    void onSwipeMenuOpen(SwipeItemView swipeItemView, int adapterPosition, int menuPosition, int direction);
}
