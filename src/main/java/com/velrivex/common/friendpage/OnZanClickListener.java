package com.velrivex.common.friendpage;

/**
 * A like ("zan") on a work in a list: the item's data and 1 for a like, 0 for taking it back.
 */
public interface OnZanClickListener {
    void onZanClick(Object o, int isZan);
}
