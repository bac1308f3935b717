/*
 * Drag container that places the list along the bottom, toPx(44) above the edge. It refuses every
 * drop request and tints its whole area with translucent black for the length of a drag.
 */
package com.elnenor.musictemplate.album;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.recycleview.AbsDragAdapter;
import cn.garmevio.recycleview.DragRecycleViewContainer;
import cn.garmevio.tianutils.ScreenUtils2;

class AlbumDragContainer extends DragRecycleViewContainer {
    public AlbumDragContainer(@NonNull Context context, AbsDragAdapter adapter) {
        super(context, adapter);
    }

    @Override
    protected void attachRecyclerView(RecyclerView recyclerView) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = ScreenUtils2.toPx(44);
        addView(recyclerView, layoutParams);
    }

    @Override
    public boolean canDropItem(AbsDragAdapter.ItemInfo item) {
        return false;
    }

    @Override
    public boolean canDropAtPosition(int x, int y) {
        return false;
    }

    @Override
    public void onDragStart(View itemView, AbsDragAdapter.ItemInfo item, int x, int y) {
        this.setBackgroundColor(0x4f000000);
        super.onDragStart(itemView, item, x, y);
    }

    @Override
    public void onDragEnd(View itemView, AbsDragAdapter.ItemInfo item, int x, int y) {
        // Colour 0 is fully transparent, which clears the tint set in onDragStart.
        this.setBackgroundColor(0);
        super.onDragEnd(itemView, item, x, y);
    }


}
