/*
 * Shows a full-width image in a Cells.ImageHolder and reports a tap to the shared
 * OnItemClickListener with index 0, because the floor holds one image.
 */
package com.elnenor.beautymall.ui.activities.homepage.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.elnenor.beautymall.ui.activities.homepage.OnItemClickListener;
import com.elnenor.beautymall.views.multitype.ItemViewBinder;

/**
 * 通栏大图楼层，点击交给 onItemClick(楼层, 0)
 */
public class FullWidthImageItemViewBinder extends ItemViewBinder<FullWidthImageItem, Cells.ImageHolder> {

    private final OnItemClickListener listener;

    public FullWidthImageItemViewBinder(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected Cells.ImageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return Cells.ImageHolder.create(parent.getContext());
    }

    @Override
    protected void onBindViewHolder(@NonNull Cells.ImageHolder holder, @NonNull FullWidthImageItem item) {
        // The click listener is set again on every bind, so a reused holder reports the floor of
        // the item it shows now, not the floor it was first bound to.
        holder.load(item.getImageUrl()); click(holder.image, item.floor, 0);
    }

    private void click(View view, final int floor, final int index) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read when the tap happens; if it is null, taps do nothing.
                if (listener != null) {
                    listener.onItemClick(floor, index);
                }
            }
        });
    }
}
