/*
 * Shows a list of color table filters, each as a plain white-text TextView labeled with the item's
 * name, and reports the tapped item's id and name to an OnColorTableSelectListener. The caller
 * fills the list through setItems, which redraws every row. The listener is read when a row is
 * clicked, so it can be set before or after the items.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.filter.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res3.DrawableIds;

import com.elnenor.videologlibs.previewedit.forvlogtool.filter.data.FilterDataRepository;

import java.util.ArrayList;

/**
 * Description: 调色滤镜适配器
 */
public class ColorTableTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so the list shows zero rows until setItems is called; setItems stores the
     * caller's list reference in place of this one.
     */
    private ArrayList<FilterDataRepository.FilterDataItem> items = new ArrayList<>();
    private OnColorTableSelectListener listener;
    private Context context;

    public ColorTableTypeAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnColorTableSelectListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<FilterDataRepository.FilterDataItem> list) {
        items = list;
        // The whole list is replaced, so every row is rebound rather than only the changed ones.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(items.get(position).name);
        holder.itemView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The listener is checked at click time, so rows bound before setListener still
                // report once a listener exists.
                if (listener != null) {
                    listener.onColorSelected(items.get(position).id, items.get(position).name);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are built in code with no layout inflation; the anonymous subclass below exists
        // only because RecyclerView.ViewHolder is abstract.
        TextView textView = new TextView(context);
        textView.setTextColor(0xffffffff);
        textView.setBackgroundResource(DrawableIds.bg_tool_bn);
        textView.setPadding(5, 5, 5, 5);
        return new RecyclerView.ViewHolder(textView) {
        };
    }

    public interface OnColorTableSelectListener {
        void onColorSelected(int filterId, String filterName);
    }
}
