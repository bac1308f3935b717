package com.velrivex.common.chatlist.widget;

/**
 * Fills the menu that a row of a SwipeMenuListView shows when it is swiped left.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
