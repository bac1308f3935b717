/*
 * Shows a list of InterRes entries as MusicItemView rows and tracks two positions. A highlighted
 * row shows its loading state, and a selected row shows its cover as playing. A tap records the
 * tapped row as selected and reports it to the click listener. Either position setter redraws
 * every row. setItems does not notify, so the caller must trigger a refresh after it.
 */
package com.elnenor.musictemplate.templateList.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.musictemplate.previewEdit.view.preview.MusicItemView;
import com.elnenor.resource.inter.InterRes;

import java.util.ArrayList;

public class TemplateListAdapter extends RecyclerView.Adapter<TemplateListHolder> {

    private Context context;
    private ArrayList<InterRes> items;

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener{
        void onItemClick(int position,InterRes res);
    }

    /**
     * A value of -1 means no row, so at most one row is selected and at most one is highlighted.
     */
    private int selectedPosition = -1;
    private int highlightedPosition = -1;

    public TemplateListAdapter(Context context){
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener l){
        onItemClickListener = l;
    }

    @Override
    public void onBindViewHolder(@NonNull TemplateListHolder holder, int position) {
        InterRes res = items.get(position);
        // A null entry is not bound but still gets its playing and loading state set below.
        if(res != null){
            holder.bind(res);
        }

        ((MusicItemView)holder.itemView).setCoverPlaying(false);
        // Highlight takes priority. If position 3 is both highlighted and selected, it shows
        // loading and is not marked as playing.
        if(highlightedPosition == position){
            ((MusicItemView)holder.itemView).setLoading(true);
        }else{
            if(selectedPosition == position){
                ((MusicItemView)holder.itemView).setCoverPlaying(true);
            }
            ((MusicItemView)holder.itemView).setLoading(false);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes the selection without notifying the adapter, so rows do not redraw until
                // one of the position setters is called.
                selectedPosition = position;
                if(onItemClickListener != null){
                    onItemClickListener.onItemClick(position,res);
                }
            }
        });
    }

    public void setItems(ArrayList<InterRes> list){
        items = list;
    }

    public void setHighlightedPosition(int position){
        highlightedPosition = position;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position){
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size():0;
    }

    @NonNull
    @Override
    public TemplateListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MusicItemView titleItemView = new MusicItemView(context);
        return new TemplateListHolder(titleItemView);
    }
}
