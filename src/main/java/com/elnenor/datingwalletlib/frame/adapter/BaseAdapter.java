/*
 * Base RecyclerView adapter that sets click and long-click listeners on each row as it is bound,
 * and reports the holder's current adapter position to the public listener fields. One
 * clickEnabled flag shared by all rows drops clicks that come within 400 ms of a delivered click.
 * Subclasses that override onBindViewHolder must call this version to keep the listeners.
 */
package com.elnenor.datingwalletlib.frame.adapter;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.accountbill.customview.refresh.JaneRecycleAdapter;

public abstract class BaseAdapter<T extends RecyclerView.ViewHolder> extends JaneRecycleAdapter<T> {
    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener{
        void onItemLongClick(View view, int position);
    }

    public OnItemClickListener itemClickListener;
    public OnItemLongClickListener itemLongClickListener;
    private boolean clickEnabled = true;

    @Override
    public void onBindViewHolder(final T holder, final int position) {
        // Listeners are set again on every bind, replacing those from the row's earlier position.
        // They read the position when the event fires, so a row that has moved reports where it is
        // now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener != null){
                    final int adapterPosition = holder.getAdapterPosition();
                    // NO_POSITION means the holder's item was removed or its position is not yet
                    // known, so the click is dropped.
                    if(adapterPosition == RecyclerView.NO_POSITION){
                        return;
                    }
                    // One flag for the whole adapter: after a click, clicks on any row are ignored
                    // for 400 ms. Example: tap row 2 at t = 0; a tap on row 5 at t = 200 ms is
                    // dropped, and one at t = 450 ms is delivered.
                    if(clickEnabled){
                        clickEnabled = false;
                    }else{
                        return;
                    }
                    // Reports the holder's current adapter position at click time.
                    itemClickListener.onItemClick(holder.itemView, adapterPosition);
                    // The no-argument Handler uses the current thread's Looper; clicks run on the
                    // main thread, so the reset runs there too.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickEnabled = true;
                        }
                    }, 400);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final int adapterPosition = holder.getAdapterPosition();
                if(itemLongClickListener != null && adapterPosition != RecyclerView.NO_POSITION){
                    itemLongClickListener.onItemLongClick(holder.itemView, adapterPosition);
                }
                // Returns true even with no listener, which consumes the long press, so no click
                // follows it.
                return true;
            }
        });
    }
}
