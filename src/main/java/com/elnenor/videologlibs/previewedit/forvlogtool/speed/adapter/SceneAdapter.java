/*
 * Shows a horizontal strip of numbered scene tabs. The adapter holds only a count and labels each
 * item with its 1-based position, painting the selected one blue. On a tap it records the new
 * selection, redraws every item and reports the 0-based index to an OnSceneClickListener.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.speed.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res3.DrawableIds;

public class SceneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 0-based index of the highlighted item. It starts at 0 to match the first scene that the
     * panel selects.
     */
    private int selectedPosition = 0;

    public void setOnSceneClickListener(OnSceneClickListener sceneClickListener) {
        this.sceneClickListener = sceneClickListener;
    }

    private OnSceneClickListener sceneClickListener;
    private int itemCount = 0;
    private Context context;

    public SceneAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置数据大小
     */
    public void setItemCount(int count) {
        itemCount = count;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * 选中并显示索引
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) (holder.itemView)).setText((position + 1) + "");
        ((TextView) (holder.itemView)).setTextColor(position == selectedPosition ? Color.BLUE : Color.WHITE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time. For example, tapping the label "3"
                // stores 2 and passes 2 to the listener. Redrawing every item is what turns the
                // old selection back to white.
                selectedPosition = position;
                notifyDataSetChanged();
                if (sceneClickListener != null) {
                    sceneClickListener.onSceneClick(position);
                }
            }
        });
    }

    /**
     * 创建Item的视图
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        textView.setBackgroundColor(Color.WHITE);
        textView.setBackgroundResource(DrawableIds.bg_tool_bn);
        textView.setPadding(20, 5, 20, 5);

        // ViewHolder is abstract, so an empty anonymous subclass wraps the bare TextView that
        // onBindViewHolder casts back.
        return new RecyclerView.ViewHolder(textView) {
        };
    }


    /**
     * 外部监听场景点击的索引
     */
    public interface OnSceneClickListener {
        void onSceneClick(int index);
    }
}
