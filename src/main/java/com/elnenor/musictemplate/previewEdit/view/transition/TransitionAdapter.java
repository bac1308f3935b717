/*
 * Adapter for the list of choosable transitions, showing one TransitionItemView per entry.
 */
package com.elnenor.musictemplate.previewEdit.view.transition;

import android.content.Context;

import cn.garmevio.recycleview.AbsDragAdapter;
import cn.garmevio.recycleview.BaseAdapter;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.recycleview.LayoutConfig;

class TransitionAdapter extends BaseAdapter {
    public TransitionAdapter(LayoutConfig layoutConfig) {
        super(layoutConfig);
    }

    @Override
    protected BaseItem createItemView(Context context) {
        return new TransitionItemView(context);
    }

    static class ItemInfo extends AbsDragAdapter.ItemInfo {
        int transitionId;

        public ItemInfo(int transitionId) {
            this.transitionId = transitionId;
            // The transition id doubles as the item's uri, which lets TransitionPage select an
            // entry by id through selectByUri.
            this.m_uri = transitionId;
        }
    }
}
