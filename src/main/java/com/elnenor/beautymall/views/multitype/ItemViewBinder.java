/*
 * Base for one kind of row in MultiTypeAdapter. The adapter creates holders through
 * onCreateViewHolder, binds items with onBindViewHolder and passes recycling to onViewRecycled.
 * register fills in the adapter field, so getAdapter returns null until the binder is registered.
 */
package com.elnenor.beautymall.views.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 一种首页条目的显示：建 ViewHolder，把条目绑到 ViewHolder 上
 */
public abstract class ItemViewBinder<T, VH extends RecyclerView.ViewHolder> {

    MultiTypeAdapter adapter;

    @NonNull
    protected abstract VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    protected abstract void onBindViewHolder(@NonNull VH holder, @NonNull T item);

    protected void onViewRecycled(@NonNull VH holder) {
    }

    /** holder 在列表里的位置 */
    protected final int getPosition(@NonNull RecyclerView.ViewHolder holder) {
        // This can be RecyclerView.NO_POSITION (-1) when the holder is not in the current adapter
        // data.
        return holder.getAdapterPosition();
    }

    protected final MultiTypeAdapter getAdapter() {
        return adapter;
    }
}
