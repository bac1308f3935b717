/*
 * Shows one scene's FilterInfo entries as fixed-width chips. Each chip shows the effect name,
 * looked up from filterId through SceneFilterRepository.getEffectName, and the entry's duration in
 * ms. A tap passes this adapter, the whole filter list and the tapped entry to an
 * OnSceneItemClickListener. The listener can edit or remove that entry in place and then notify
 * this adapter. setFilters keeps the caller's list reference, so reorders made by the owning row's
 * drag handler are what this adapter displays.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.filter.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videologlibs.previewedit.forvlogtool.filter.data.SceneFilterRepository;
import com.elnenor.videotemplatelibs.template.bean.info.FilterInfo;

import app.res3.DrawableIds;

import java.util.ArrayList;

/**
 * Description: 滤镜列表
 */
public class SceneItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty so getItemCount is 0 until setFilters supplies a list; it is then the scene's
     * own list, not a copy.
     */
    private ArrayList<FilterInfo> filters = new ArrayList<>();
    private OnSceneItemClickListener listener;
    private Context context;

    public SceneItemAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnSceneItemClickListener listener) {
        this.listener = listener;
    }

    public void setFilters(ArrayList<FilterInfo> filterList) {
        // A null list is ignored and the previous list, initially empty, stays shown with no
        // redraw.
        if (filterList == null) {
            return;
        }
        filters = filterList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ((FilterItemView) holder.itemView).nameText.setText(SceneFilterRepository.getEffectName(filters.get(position).filterId));
        ((FilterItemView) holder.itemView).durationText.setText(String.valueOf(filters.get(position).filterDuration));

        ((FilterItemView) holder.itemView).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // items may have been dragged since binding, so use the current position
                int current = holder.getAdapterPosition();
                // The holder reports NO_POSITION when it is no longer tied to an adapter item, and
                // such clicks are dropped instead of indexing the list with -1.
                if (listener != null && current != RecyclerView.NO_POSITION) {
                    // The live list is passed, not a copy, so changes the listener makes show up
                    // after it notifies this adapter.
                    listener.onItemClick(SceneItemAdapter.this, filters, filters.get(current));
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RelativeLayout layout = new FilterItemView(context);
        // Chips are ScreenUtils2.toPx(200) wide and as tall as the horizontal list holding them.
        layout.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils2.toPx(200), ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(layout) {
        };
    }

    public interface OnSceneItemClickListener {
        void onItemClick(SceneItemAdapter adapter, ArrayList<FilterInfo> filters, FilterInfo info);
    }

    /**
     * Each chip stacks the effect name at the top, a two-line duration label at a top margin of
     * 40, and the duration value at 110, all indented 10 and converted by toPx.
     */
    private class FilterItemView extends RelativeLayout {
        private TextView nameText;
        private TextView durationText;
        private RelativeLayout.LayoutParams layoutParams;

        public FilterItemView(Context context) {
            super(context);
            initViews();
        }

        /**
         * Called once from the constructor; calling it again would add a second set of text views.
         */
        public void initViews() {
            setBackgroundResource(DrawableIds.bg_tool_bn);

            nameText = new TextView(getContext());
            nameText.setTextColor(0xffffffff);
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = ScreenUtils2.toPx(10);
            addView(nameText, layoutParams);

            TextView durationLabel = new TextView(getContext());
            durationLabel.setText("特效滤镜\n持续时长(ms):");
            durationLabel.setTextColor(0xffffffff);
            durationLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = ScreenUtils2.toPx(40);
            layoutParams.leftMargin = ScreenUtils2.toPx(10);
            addView(durationLabel, layoutParams);

            durationText = new TextView(getContext());
            durationText.setTextColor(0xffffffff);
            durationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = ScreenUtils2.toPx(110);
            layoutParams.leftMargin = ScreenUtils2.toPx(10);
            addView(durationText, layoutParams);
        }
    }
}
