/*
 * Binder for the HomeDividerItem marker at the end of the home page; it reads nothing from the
 * item and shows fixed grey end text in a Cells.TextHolder.
 */
package com.elnenor.beautymall.ui.activities.homepage.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.elnenor.beautymall.ui.activities.homepage.OnItemClickListener;
import com.elnenor.beautymall.views.multitype.ItemViewBinder;

/**
 * 首页底部的“到底了”
 */
public class HomeEmptyItem extends ItemViewBinder<HomeDividerItem, Cells.TextHolder> {


    @NonNull
    @Override
    protected Cells.TextHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return Cells.TextHolder.create(parent.getContext());
    }

    @Override
    protected void onBindViewHolder(@NonNull Cells.TextHolder holder, @NonNull HomeDividerItem item) {
        // Text and color are set on every bind rather than once at creation.
        holder.text.setText("—— 到底了 ——"); holder.text.setTextColor(0xff999999);
    }
}
