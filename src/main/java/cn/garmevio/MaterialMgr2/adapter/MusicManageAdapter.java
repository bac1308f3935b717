/*
 * Binds MusicItem rows to a RecyclerView, each with a check box and a play/pause button, and keeps
 * the check and play state on the items themselves. Positions are stored as view tags at bind
 * time, and the two shared click listeners read them back to find the row. selectedPosition
 * remembers the last started row, and clicking play on a different row first stops that one, so
 * the play button leaves at most one row playing. A MusicItemListener, if set, is told of each
 * check or play change after the item state is updated.
 */
package cn.garmevio.MaterialMgr2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.albumCache.SizeFormatter;
import cn.garmevio.interphoto2.R;

import java.util.ArrayList;
import java.util.Iterator;

public class MusicManageAdapter extends RecyclerView.Adapter<MusicManageAdapter.MusicViewHolder> {
    class MusicViewHolder extends RecyclerView.ViewHolder {
        private ImageView checkBox;
        private ImageView playIcon;
        private TextView titleView;
        private TextView infoView;
        private ImageView playBg;

        public MusicViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.music_manage_item_checkbox);
            playIcon = itemView.findViewById(R.id.music_manage_item_play_icon);
            playBg = itemView.findViewById(R.id.music_manage_item_play_bg);
            titleView = itemView.findViewById(R.id.music_title);
            infoView = itemView.findViewById(R.id.music_info);
        }
    }

    private Context context;
    private ArrayList<MusicItem> items;

    public interface MusicItemListener {
        void onItemPlayClicked(MusicItem item, int index, boolean playing);

        void onItemCheckChanged(boolean checked, int index);
    }

    private MusicItemListener itemListener;

    /**
     * Toggles the check box's selected state and copies it to the item at the tagged position. The
     * listener is told even when the tag is out of range.
     */
    private View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            view.setSelected(!view.isSelected());
            int tag = (int) view.getTag();
            if (tag >= 0 && tag < items.size()) {
                items.get(tag).checked = view.isSelected();
            }
            if (itemListener != null) {
                itemListener.onItemCheckChanged(view.isSelected(), tag);
            }
        }
    };

    /**
     * Index of the row last started; it is -1 before any row has played, which stopPlaying treats
     * as nothing to stop.
     */
    private int selectedPosition = -1;
    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int tag = (int) view.getTag();
            MusicItem item = items.get(tag);
            // Clicking the same row toggles it; clicking a different row stops the previous one,
            // then starts this one. Example: with row 2 playing, clicking row 5 stops row 2,
            // starts row 5 and sets selectedPosition to 5. Clicking row 5 again stops it but keeps
            // selectedPosition at 5, so a third click restarts it.
            if (selectedPosition == tag) {
                if (item.playing) {
                    stopPlaying(selectedPosition);
                } else {
                    startPlaying(tag);
                }
            } else {
                stopPlaying(selectedPosition);
                startPlaying(tag);
            }
            if (itemListener != null) {
                // item.playing is read after the toggle, so the listener receives the new state.
                itemListener.onItemPlayClicked(items.get(tag), tag, item.playing);
            }
        }
    };

    /**
     * Out-of-range indices, including -1, are ignored. Only the item flag and its row are
     * refreshed; selectedPosition is left unchanged.
     */
    private void stopPlaying(int preSelect) {
        if (preSelect >= 0 && preSelect < getItemCount()) {
            items.get(preSelect).playing = false;
            notifyItemChanged(preSelect);
        }
    }

    /**
     * Marks the row playing and makes it the selected one; an out-of-range index changes nothing.
     */
    private void startPlaying(int current) {
        if (current >= 0 && current < getItemCount()) {
            items.get(current).playing = true;
            selectedPosition = current;
            notifyItemChanged(selectedPosition);
        }
    }

    /**
     * Stops the last started row. Calling it when nothing was started is harmless, because -1
     * fails the range check.
     */
    public void stopCurrent(){
        stopPlaying(selectedPosition);
    }

    public MusicManageAdapter(Context context) {
        this.context = context;
    }


    @Override
    public void onBindViewHolder(@NonNull MusicViewHolder holder, int position) {
        MusicItem item = items.get(position);
        // Recycled holders are reset from the item, so a previous row's check mark or play icon
        // never shows.
        holder.checkBox.setSelected(item.checked ? true : false);
        holder.playIcon.setImageResource(item.playing ? R.drawable.app_music_pause : R.drawable.app_music_play);
        holder.playBg.setOnClickListener(playClickListener);
        holder.titleView.setText(item.title);
        holder.infoView.setText(SizeFormatter.formatSize(item.size));
        // The tags carry the bound position for the shared listeners, so they are rewritten on
        // every bind.
        holder.itemView.setTag(position);
        holder.checkBox.setTag(position);
        holder.playBg.setTag(position);
        holder.checkBox.setOnClickListener(checkClickListener);
    }

    public void setItemListener(MusicItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setItems(ArrayList<MusicItem> items){
        this.items = items;
    }

    /**
     * Sets every item's checked flag to the given value and redraws all rows. With no items it
     * returns without notifying.
     */
    public void selectAll(boolean checked){
        if(checked){
            if(items == null) return;
            Iterator<MusicItem> it = items.iterator();
            while (it.hasNext()){
                it.next().checked = true;
            }
        }else{
            if(items == null) return;
            Iterator<MusicItem> it = items.iterator();
            while (it.hasNext()){
                it.next().checked = false;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @NonNull
    @Override
    public MusicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so the layout params are set explicitly to fill
        // the width and wrap the height.
        View itemView = LayoutInflater.from(context).inflate(R.layout.music_manage_item, null);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new MusicViewHolder(itemView);
    }
}
