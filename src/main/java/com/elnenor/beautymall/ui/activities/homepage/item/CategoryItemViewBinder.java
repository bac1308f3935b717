/*
 * Binds a category floor to a row built in code by Cells. Each bind clears the row and adds one
 * cell per bean, with a 56 dp image and the bean's name. A tap on cell j reports the item's floor
 * and j to the listener.
 */
package com.elnenor.beautymall.ui.activities.homepage.item;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.elnenor.beautymall.bean.homepage.ProjectBean;
import com.elnenor.beautymall.ui.activities.homepage.OnItemClickListener;
import com.elnenor.beautymall.views.multitype.ItemViewBinder;

/**
 * 分类楼层：一排分类图标和名字，点第 j 个交给 onItemClick(楼层, j)
 */
public class CategoryItemViewBinder extends ItemViewBinder<CategoryItem, Cells.RowHolder> {

    private final OnItemClickListener listener;

    public CategoryItemViewBinder(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected Cells.RowHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Cells.RowHolder(Cells.row(parent.getContext()));
    }

    @Override
    protected void onBindViewHolder(@NonNull Cells.RowHolder holder, @NonNull CategoryItem item) {
        // Holders are recycled, so the cells from a previous bind must be removed before adding
        // new ones.
        holder.row.removeAllViews();
        for (int j = 0; j < item.beans.size(); j++) {
            ProjectBean bean = item.beans.get(j);
            // j becomes the cell's click index, so it matches the bean's position in item.beans.
            Cells.addCell(holder.row, bean.getIamgeUrl(), bean.getName(), 56, listener, item.floor, j);
        }
    }
}
