/*
 * Shows a fixed array of refund reasons as a single-choice list. One selected position is kept,
 * with -1 meaning none. A row tap stores the position, redraws the whole list so only that row's
 * box is ticked, and then tells the listener.
 */
package com.elnenor.beautymall.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 退款原因的单选列表：点一行就选中它（勾上），并把位置交给监听
 */
public class RefundReasonAdapter extends RecyclerView.Adapter<RowHolder> {

    public interface OnItemClickListener {
        void onItemClick(View v, ItemViewHolder holder, int position);
    }

    private final String[] reasons;
    private final Context context;
    /**
     * -1 means no reason chosen yet; any position outside the array also leaves every box
     * unticked.
     */
    private int selectedPosition = -1;
    private OnItemClickListener listener;

    public RefundReasonAdapter(String[] reasons, Context context) {
        this.reasons = reasons;
        this.context = context;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A full redraw, so the previously ticked row is unticked as well.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RowHolder holder = RowHolder.create(parent);
        holder.check.setVisibility(View.VISIBLE);
        // The box only displays the state; taps land on the row, which changes the selection.
        holder.check.setClickable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RowHolder holder, int position) {
        holder.title.setText(reasons[position]);
        holder.desc.setVisibility(View.GONE);
        holder.extra.setVisibility(View.GONE);
        holder.check.setChecked(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it matches the row even after the list has
                // changed.
                int pos = holder.getAdapterPosition();
                setSelectedPosition(pos);
                if (listener != null) {
                    listener.onItemClick(v, holder, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return reasons == null ? 0 : reasons.length;
    }
}
