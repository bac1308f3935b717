/*
 * Wraps one item view and looks up its children by id through a cache, so repeated binds of a
 * recycled row skip the view-tree search.
 */
package com.elnenor.beautymall.adapters;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用的 ViewHolder：按 id 找子控件并缓存
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public ItemViewHolder(View itemView) {
        super(itemView);
        this.convertView = itemView;
    }

    public static ItemViewHolder create(View itemView) {
        return new ItemViewHolder(itemView);
    }

    /** id 对应的子控件，找过的直接从缓存取 */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked: asking for a TextView where the id names another view type fails
        // with ClassCastException at the caller's assignment.
        return (T) view;
    }

    public View findViewById(int viewId) {
        return getView(viewId);
    }

    public View getConvertView() {
        return convertView;
    }

    public View getItemView() {
        return itemView;
    }
}
