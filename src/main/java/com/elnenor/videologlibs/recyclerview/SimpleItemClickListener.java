package com.elnenor.videologlibs.recyclerview;

import cn.garmevio.recycleview.AbsAdapter;

/**
 * Item click listener that ignores every event; subclasses override only the events they need.
 */
public class SimpleItemClickListener implements AbsAdapter.OnItemClickListener<AbsAdapter.ItemInfo> {

    @Override
    public void onItemPressed(AbsAdapter.ItemInfo info, int position) {
    }

    @Override
    public void onItemReleased(AbsAdapter.ItemInfo info, int position) {
    }

    @Override
    public void onItemSelected(AbsAdapter.ItemInfo info, int position) {
    }
}
