/*
 * Binds a DoubleColumnItem to a horizontal Cells row with one cell per bean, and passes each
 * cell's taps to the shared OnItemClickListener.
 */
package com.elnenor.beautymall.ui.activities.homepage.item;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.elnenor.beautymall.bean.homepage.DoubleBean;
import com.elnenor.beautymall.ui.activities.homepage.OnItemClickListener;
import com.elnenor.beautymall.views.multitype.ItemViewBinder;

/**
 * 双列楼层：每格一张图和名字，点第 j 格交给 onItemClick(楼层, j)
 */
public class DoubleColumnItemViewBinder extends ItemViewBinder<DoubleColumnItem, Cells.RowHolder> {

    private final OnItemClickListener listener;

    public DoubleColumnItemViewBinder(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected Cells.RowHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Cells.RowHolder(Cells.row(parent.getContext()));
    }

    @Override
    protected void onBindViewHolder(@NonNull Cells.RowHolder holder, @NonNull DoubleColumnItem item) {
        // Row holders are reused by RecyclerView, so the cells of the item bound before are
        // removed first; without this, every rebind would add more cells.
        holder.row.removeAllViews();
        for (int j = 0; j < item.beans.size(); j++) {
            DoubleBean bean = item.beans.get(j);
            // Cell index j equals the bean's position in item.beans, so item.beans.get(j) gives
            // back the tapped bean; an empty list leaves the row empty.
            Cells.addCell(holder.row, bean.getImageUrl(), bean.getName(), 140, listener, item.floor, j);
        }
    }
}
