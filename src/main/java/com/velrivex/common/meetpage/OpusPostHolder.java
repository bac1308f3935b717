/*
 * Wraps an OpusPostView as a RecyclerView row and exposes it typed as the public item field.
 */
package com.velrivex.common.meetpage;

import androidx.recyclerview.widget.RecyclerView;

public class OpusPostHolder extends RecyclerView.ViewHolder {
    public OpusPostView item;

    public OpusPostHolder(OpusPostView itemView) {
        super(itemView);
        item = itemView;
    }
}
