/*
 * Loads the item's image URL into a Cells.ImageHolder and sets no click listener, which is why
 * ImageItem needs no floor position. A reused holder is given the new URL on every bind.
 */
package com.elnenor.beautymall.ui.activities.homepage.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.elnenor.beautymall.ui.activities.homepage.OnItemClickListener;
import com.elnenor.beautymall.views.multitype.ItemViewBinder;

/**
 * 纯图片楼层，不可点
 */
public class ImageItemViewBinder extends ItemViewBinder<ImageItem, Cells.ImageHolder> {


    @NonNull
    @Override
    protected Cells.ImageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return Cells.ImageHolder.create(parent.getContext());
    }

    @Override
    protected void onBindViewHolder(@NonNull Cells.ImageHolder holder, @NonNull ImageItem item) {
        holder.load(item.imageUrl);
    }
}
