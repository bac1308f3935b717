/*
 * Callback contract that reports a click or a long click on a RecyclerView item, passing the
 * adapter, the item view and the item's position.
 */
package com.elnenor.socialitylib.chat.emotiongifts.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * ItemView的点击事件
 */
public interface OnEmotionClickItemListener {
    void onItemClick(final RecyclerView.Adapter adapter, View view, int position);
    void onItemLongClick(final RecyclerView.Adapter adapter, View view, int position);
}
