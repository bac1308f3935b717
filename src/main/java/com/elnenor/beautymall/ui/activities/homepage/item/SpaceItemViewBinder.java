/*
 * Draws a spacer as a plain View whose height and background are set from the item's strings on
 * each bind.
 */
package com.elnenor.beautymall.ui.activities.homepage.item;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.views.multitype.ItemViewBinder;

/**
 * 间隔楼层：给定高度（dp）和背景色的一条空白；解析不了的值用 0 高和透明
 */
public class SpaceItemViewBinder extends ItemViewBinder<SpaceItem, SpaceItemViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = new View(parent.getContext());
        // Height starts at 0 and is replaced in onBindViewHolder, so a view that has not been
        // bound takes no space.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SpaceItem item) {
        int height = 0;
        try {
            // The height is read as dp, e.g. "10" or "10.5"; a non-numeric string keeps the height
            // at 0.
            height = Cells.dp(holder.itemView.getContext(), Float.parseFloat(item.height));
        } catch (NumberFormatException ignored) {
        }
        int color = Color.TRANSPARENT;
        try {
            // A missing leading # is added, so "f5f5f5" and "#f5f5f5" both parse; an invalid
            // string leaves the view transparent.
            color = Color.parseColor(item.color.startsWith("#") ? item.color : "#" + item.color);
        } catch (IllegalArgumentException ignored) {
        }
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        lp.height = height;
        holder.itemView.setLayoutParams(lp);
        holder.itemView.setBackgroundColor(color);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
