/*
 * Shows each paragraph of the points rules as a row with only the title text, hiding the
 * description and extra lines; a null array yields an empty list.
 */
package com.elnenor.beautymall.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 积分规则：每段文字一行
 */
public class RuleAdapter extends RecyclerView.Adapter<RowHolder> {

    private final Context context;
    private final String[] paragraphs;

    public RuleAdapter(Context context, String[] paragraphs) {
        this.context = context;
        this.paragraphs = paragraphs;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return RowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        // The position is within the array because getItemCount returns its length.
        holder.title.setText(paragraphs[position]);
        holder.desc.setVisibility(View.GONE);
        holder.extra.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return paragraphs == null ? 0 : paragraphs.length;
    }
}
