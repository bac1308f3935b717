/*
 * Shows a TitleItem's text in a Cells.TextHolder at 17 sp in dark grey and makes the whole text
 * view clickable, forwarding taps as the floor with index 0.
 */
package com.elnenor.beautymall.ui.activities.homepage.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.elnenor.beautymall.ui.activities.homepage.OnItemClickListener;
import com.elnenor.beautymall.views.multitype.ItemViewBinder;

/**
 * 标题楼层，点击交给 onItemClick(楼层, 0)
 */
public class TitleItemViewBinder extends ItemViewBinder<TitleItem, Cells.TextHolder> {

    private final OnItemClickListener listener;

    public TitleItemViewBinder(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected Cells.TextHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return Cells.TextHolder.create(parent.getContext());
    }

    @Override
    protected void onBindViewHolder(@NonNull Cells.TextHolder holder, @NonNull TitleItem item) {
        // Color and size are set on every bind, not at creation, so the holder looks the same
        // whichever item it showed last.
        holder.text.setText(item.title); holder.text.setTextColor(0xff333333); holder.text.setTextSize(17); click(holder.text, item.floor, 0);
    }

    private void click(View view, final int floor, final int index) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked when the tap happens; if it is null, taps are ignored.
                if (listener != null) {
                    listener.onItemClick(floor, index);
                }
            }
        });
    }
}
