/*
 * Rhythm adapter whose cells are AlbumItemView instances. Its one animating flag is pushed into
 * every attached cell when a drag starts (true) or an item is clicked (false). It is also applied
 * to each cell as it is bound, so recycled cells match the rest. Taps on the selected item that
 * holds media are routed to the listener instead of the base handling.
 */
package com.elnenor.musictemplate.album;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.AbsDragAdapter;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.recycleview.LayoutConfig;

import com.elnenor.videoalbumlibs.album.BaseRhythmAdapter;

class AlbumAdapter2 extends BaseRhythmAdapter {

    boolean animating = false;

    public AlbumAdapter2(LayoutConfig config) {
        super(config);
    }

    @Override
    protected BaseItem createItemView(Context context) {
        return new AlbumItemView(context);
    }

    @Override
    public boolean startDrag(RecyclerView.ViewHolder holder) {
        animating = true;
        // Every attached child is cast to AlbumItemView, which holds because createItemView builds
        // only that type. Children that are not attached get the flag later, in onBindViewHolder.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int count = layoutManager.getChildCount();
        for (int i = 0; i < count; i++) {
            AlbumItemView child = (AlbumItemView) layoutManager.getChildAt(i);
            child.setSelectedState(animating);
        }
        return super.startDrag(holder);
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder) {
        animating = false;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int count = layoutManager.getChildCount();
        for (int i = 0; i < count; i++) {
            AlbumItemView child = (AlbumItemView) layoutManager.getChildAt(i);
            child.setSelectedState(animating);
        }
        super.onItemClick(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        AlbumItemView itemView = (AlbumItemView) holder.itemView;
        // Covers cells created or recycled after the last startDrag or onItemClick.
        itemView.setSelectedState(animating);
    }

    @Override
    protected void onClick(View view) {
        int position = getPosition(view);
        AbsAdapter.ItemInfo item = getItem(position);
        // a tap on the already selected item that holds media goes to the listener
        if (item != null && selectedPosition == position && ((BaseRhythmAdapter.ItemInfo) item).getMedia() != null) {
            // With no listener set, control falls through to super.onClick even for the selected
            // item.
            if (listener != null) {
                listener.onItemSelected((AbsDragAdapter.ItemInfo) item, position);
                return;
            }
        }
        super.onClick(view);
    }
}
