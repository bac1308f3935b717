/*
 * An adapter base whose final onCreateViewHolder splits creation into createItemView, then
 * createViewHolder on that view; SwipeMenuRecyclerView reads swipeEnabled on each bind.
 */
package com.elnenor.beautymall.views.swiprecyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * SwipeMenuRecyclerView 的 Adapter：子类只给出条目的内容 View 和用它建的 ViewHolder，侧滑菜单由列表加上
 */
public abstract class SwipeRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private boolean swipeEnabled = true;

    /** false：条目不能侧滑出菜单（如编辑模式） */
    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
        // Rebinding every row rebuilds its menu under the new flag, so the change shows at once.
        notifyDataSetChanged();
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public abstract View createItemView(ViewGroup parent, int viewType);

    public abstract VH createViewHolder(View contentView, int viewType);

    @NonNull
    @Override
    public final VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view from createItemView is the one passed to createViewHolder.
        return createViewHolder(createItemView(parent, viewType), viewType);
    }
}
