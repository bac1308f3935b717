/*
 * Holds an item view and exposes the group found under ViewIds.express_ad_container as a public
 * field for callers to fill.
 */
package com.velrivex.common.meetpage.holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.ViewIds;

public class GDTADViewHolder extends RecyclerView.ViewHolder {
    public ViewGroup adContainer;

    public GDTADViewHolder(@NonNull View itemView) {
        super(itemView);
        adContainer = itemView.findViewById(ViewIds.express_ad_container);
    }
}
