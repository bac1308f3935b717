/*
 * Binds a SingleColumnItem as one cell in a Cells row and forwards taps to the shared listener as
 * index 0 of its floor.
 */
package com.elnenor.beautymall.ui.activities.homepage.item;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.elnenor.beautymall.ui.activities.homepage.OnItemClickListener;
import com.elnenor.beautymall.views.multitype.ItemViewBinder;

/**
 * 单列楼层：一格整行宽的图和名字，点击交给 onItemClick(楼层, 0)
 */
public class SingleColumnItemViewBinder extends ItemViewBinder<SingleColumnItem, Cells.RowHolder> {

    private final OnItemClickListener listener;

    public SingleColumnItemViewBinder(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected Cells.RowHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Cells.RowHolder(Cells.row(parent.getContext()));
    }

    @Override
    protected void onBindViewHolder(@NonNull Cells.RowHolder holder, @NonNull SingleColumnItem item) {
        // Clearing first is needed because the row holder is reused; without it, each rebind would
        // add a new cell beside the old one.
        holder.row.removeAllViews();
        Cells.addCell(holder.row, item.getImageUrl(), item.getName(), 120, listener, item.floor, 0);
    }
}
