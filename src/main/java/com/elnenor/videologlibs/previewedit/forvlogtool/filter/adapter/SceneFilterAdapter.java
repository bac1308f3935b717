/*
 * Shows a list of scene filter choices as plain white-text TextViews labeled by name. Tapping a
 * row reports the item's name and the int value of its filterType to an
 * OnSceneFilterSelectListener. setItems replaces the whole list and redraws every row; the
 * listener is read at click time.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.filter.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res3.DrawableIds;

import com.elnenor.videologlibs.previewedit.forvlogtool.filter.data.SceneFilterRepository;

import java.util.ArrayList;

/**
 * Description: 场景滤镜适配器
 */
public class SceneFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so no rows appear before setItems; setItems then keeps the caller's list
     * reference.
     */
    private ArrayList<SceneFilterRepository.SceneFilterItem> items = new ArrayList<>();
    private OnSceneFilterSelectListener listener;
    private Context context;

    public SceneFilterAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnSceneFilterSelectListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<SceneFilterRepository.SceneFilterItem> itemList) {
        items = itemList;
        // Replacing the list rebinds every row, not only the changed ones.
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
                if (listener != null) {
                    // The listener receives the numeric value from filterType, not the enum
                    // itself, along with the display name.
                    listener.onFilterSelected(items.get(position).name, items.get(position).filterType.getValue());
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are built in code, and the anonymous ViewHolder subclass exists only because
        // RecyclerView.ViewHolder is abstract.
        TextView textView = new TextView(context);
        textView.setTextColor(0xffffffff);
        textView.setBackgroundResource(DrawableIds.bg_tool_bn);
        textView.setPadding(5, 5, 5, 5);
        return new RecyclerView.ViewHolder(textView) {
        };
    }

    public interface OnSceneFilterSelectListener {
        void onFilterSelected(String name, int value);
    }
}
