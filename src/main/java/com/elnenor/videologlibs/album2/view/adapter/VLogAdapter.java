/*
 * Supplies VLogItemView cells to BaseAdapter. When a drag ends, it reports the item at the dragged
 * row's position to the listener, and it resets row scale on each bind.
 */
package com.elnenor.videologlibs.album2.view.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.recycleview.AbsDragAdapter;
import cn.garmevio.recycleview.BaseAdapter;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.recycleview.LayoutConfig;

import com.elnenor.videologlibs.album2.view.VLogItemView;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;

public class VLogAdapter extends BaseAdapter {

    public VLogAdapter(LayoutConfig config) {
        super(config);
    }

    @Override
    protected BaseItem createItemView(Context context) {
        return new VLogItemView(context);
    }

    @Override
    public void finishDrag(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        // The holder's position can be -1 or out of range after a drag, so it is bounds-checked
        // before the item at that position is reported.
        if (position >= 0 && position < itemList.size() && listener != null) {
            AbsDragAdapter.ItemInfo info = (AbsDragAdapter.ItemInfo) itemList.get(position);
            listener.onItemSelected(info, position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Recycled item views keep any scale set on them earlier, so each bind restores full size.
        holder.itemView.setScaleY(1.0f);
        holder.itemView.setScaleX(1.0f);
    }

    /**
     * Drag item data that also carries an Image.
     */
    public static class ItemInfo extends AbsDragAdapter.ItemInfo {

        public Image image;

        public Image getImage() {
            return image;
        }

        public void setImage(Image image) {
            this.image = image;
        }
    }
}
