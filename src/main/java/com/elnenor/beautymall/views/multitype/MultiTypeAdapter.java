/*
 * Shows a list of HomeItem objects, choosing a binder by each item's exact runtime class. register
 * keeps classes and binders in two parallel lists, and an item's index in them is its view type.
 * Registering a class again replaces its binder but keeps its index. Every item class must be
 * registered before the list asks for view types, or getItemViewType throws.
 */
package com.elnenor.beautymall.views.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个列表显示多种条目：每种条目的类注册一个 ItemViewBinder，条目类型就是注册的顺序号
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is kept by reference, so the caller changes it and then notifies the adapter.
     */
    private final List<? extends HomeItem> items;
    private final List<Class<?>> classes = new ArrayList<>();
    private final List<ItemViewBinder<?, ?>> binders = new ArrayList<>();

    public MultiTypeAdapter(List<? extends HomeItem> items) {
        this.items = items;
    }

    public <T> void register(Class<? extends T> clazz, ItemViewBinder<T, ?> binder) {
        // Classes are compared with equals, so each class holds exactly one slot.
        int index = classes.indexOf(clazz);
        if (index >= 0) {
            binders.set(index, binder);
        } else {
            classes.add(clazz);
            binders.add(binder);
        }
        binder.adapter = this;
    }

    public List<? extends HomeItem> getItems() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // Only the exact class matches, so a subclass of a registered class is not found. Example:
        // with A registered first and B second, an item of class B gets view type 1.
        int index = classes.indexOf(item.getClass());
        if (index < 0) {
            throw new IllegalStateException("no binder registered for " + item.getClass().getName());
        }
        return index;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return binders.get(viewType).onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The binder is chosen from the holder's own view type, which was set when the holder was
        // created.
        ItemViewBinder<Object, RecyclerView.ViewHolder> binder = (ItemViewBinder<Object, RecyclerView.ViewHolder>) binders.get(holder.getItemViewType());
        binder.onBindViewHolder(holder, items.get(position));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        ItemViewBinder<Object, RecyclerView.ViewHolder> binder = (ItemViewBinder<Object, RecyclerView.ViewHolder>) binders.get(holder.getItemViewType());
        binder.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
