/*
 * Lists the template's scenes, one SceneItemView row per scene. Each row shows the 1-based scene
 * index, the scene duration, an add icon, and a nested horizontal RecyclerView of that scene's
 * FilterInfo entries, which can be reordered by dragging. Tapping a filter chip or the add icon
 * passes the nested SceneItemAdapter, the scene's own filter list, a FilterInfo and the scene
 * duration to OnSceneFilterActionListener. The receiver can therefore change that list in place
 * and refresh the chip row. setScenes keeps the caller's list, so filter lists created here are
 * written into the caller's Scene objects.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.filter.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videotemplatelibs.template.bean.info.FilterInfo;
import com.elnenor.videotemplatelibs.template.bean.info.Scene;

import app.res3.DrawableIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description: 场景滤镜 适配器
 */
public class SceneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty so getItemCount is 0 before setScenes; afterwards it is the same list the
     * caller passed in.
     */
    private ArrayList<Scene> scenes = new ArrayList<>();
    private OnSceneFilterActionListener listener;
    private Context context;

    public SceneAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnSceneFilterActionListener listener) {
        this.listener = listener;
    }

    public void setScenes(ArrayList<Scene> scenes) {
        this.scenes = scenes;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return scenes.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ((SceneItemView) holder.itemView).indexText.setText("第" + (position + 1) + "片段");
        ((SceneItemView) holder.itemView).durationText.setText(String.valueOf(scenes.get(position).getSceneDuration()));

        // A missing filter list is replaced with an empty ArrayList stored on the scene itself.
        // Later adds then land in the list the scene owns, and the ArrayList casts below and in
        // bindFilters receive a list.
        if (scenes.get(position).getFilters() == null) {
            scenes.get(position).filters = new ArrayList<>();
        }
        ((SceneItemView) holder.itemView).bindFilters(scenes.get(position).getFilters());
        ((SceneItemView) holder.itemView).filterAdapter.setListener(new SceneItemAdapter.OnSceneItemClickListener() {
            @Override
            public void onItemClick(final SceneItemAdapter adapter, final ArrayList<FilterInfo> items, FilterInfo info) {
                if (listener != null) {
                    // The scene duration is passed along with the entry, so the receiver can judge
                    // the entry's length against the whole scene.
                    listener.onEditFilter(adapter, items, info, scenes.get(position).getSceneDuration());
                }
            }
        });

        ((SceneItemView) holder.itemView).addIcon.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (listener != null) {
                    // The new entry starts with id 0 and duration 0 and is not added to the list
                    // here; whether it is added is left to the listener.
                    FilterInfo newInfo = new FilterInfo();
                    newInfo.filterDuration = 0;
                    newInfo.filterId = 0;

                    // The cast needs the scene's filter list to be an ArrayList; for a scene that
                    // had none, the null branch above created one.
                    ArrayList<FilterInfo> items = (ArrayList<FilterInfo>) scenes.get(position).getFilters();
                    // After bindFilters this is the same adapter as filterAdapter, so the add path
                    // and the chip-click path hand over the same adapter.
                    SceneItemAdapter itemAdapter = (SceneItemAdapter) ((SceneItemView) holder.itemView).filterList.getAdapter();

                    listener.onAddFilter(itemAdapter, items, newInfo, scenes.get(position).getSceneDuration());
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RelativeLayout layout = new SceneItemView(context);
        // Each scene row is full width and has a fixed height of ScreenUtils2.toPx(150), which the
        // nested filter list fills.
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.toPx(150)));
        return new RecyclerView.ViewHolder(layout) {
        };
    }

    public interface OnSceneFilterActionListener {
        void onAddFilter(SceneItemAdapter adapter, ArrayList<FilterInfo> filters, FilterInfo info, long sceneDuration);

        void onEditFilter(SceneItemAdapter adapter, ArrayList<FilterInfo> filters, FilterInfo info, long sceneDuration);
    }

    /**
     * The row's left column stacks the index, the duration label and the duration value at top
     * offsets of 0, 40 and 80, each converted by toPx. The add icon sits at the right, 60 wide.
     * The filter list added in bindFilters fills the space between a 220 left margin and a 60
     * right margin, so it stops where the add icon begins.
     */
    private class SceneItemView extends RelativeLayout {
        private ItemTouchHelper touchHelper;
        /**
         * The same list object as the bound scene's filters, so the drag swaps below reorder the
         * scene's data directly.
         */
        private List<FilterInfo> filters;
        private SceneItemAdapter filterAdapter;
        /**
         * A reused holder for parameters; every addView receives a freshly built LayoutParams, so
         * earlier views do not share one object.
         */
        private RelativeLayout.LayoutParams layoutParams;
        private TextView indexText;
        private TextView durationLabel;
        private TextView durationText;
        private ImageView addIcon;
        private RecyclerView filterList;
        private ItemFilterCallback dragCallback;

        public SceneItemView(Context context) {
            super(context);
            initViews();
        }

        private void initViews() {
            android.view.View topLine = new android.view.View(getContext());
            topLine.setBackgroundColor(0xffffffff);
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.toPx(1));
            addView(topLine, layoutParams);

            indexText = new TextView(getContext());
            indexText.setTextColor(0xffffffff);
            indexText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtils2.toPx(40));
            addView(indexText, layoutParams);

            durationLabel = new TextView(getContext());
            durationLabel.setTextColor(0xffffffff);
            durationLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            durationLabel.setText("当前片段总时长(ms)");
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtils2.toPx(40));
            layoutParams.topMargin = ScreenUtils2.toPx(40);
            addView(durationLabel, layoutParams);

            durationText = new TextView(getContext());
            durationText.setTextColor(0xffffffff);
            durationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtils2.toPx(40));
            layoutParams.topMargin = ScreenUtils2.toPx(80);
            addView(durationText, layoutParams);

            addIcon = new ImageView(getContext());
            addIcon.setImageResource(DrawableIds.ic_previewedit_fortool_add);
            layoutParams = new LayoutParams(ScreenUtils2.toPx(60), ScreenUtils2.toPx(60));
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
            layoutParams.addRule(CENTER_VERTICAL);
            addView(addIcon, layoutParams);

            android.view.View bottomLine = new android.view.View(getContext());
            bottomLine.setBackgroundColor(0xffffffff);
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.toPx(1));
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            addView(bottomLine, layoutParams);
        }

        /**
         * Runs on every bind. It drops the previous filter RecyclerView, so a recycled row does
         * not stack lists, and builds a new list, adapter and touch helper for the scene now
         * shown.
         */
        public void bindFilters(List<FilterInfo> filterList) {
            filters = filterList;

            if (SceneItemView.this.filterList != null) {
                removeView(SceneItemView.this.filterList);
            }

            SceneItemView.this.filterList = new RecyclerView(getContext());
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.leftMargin = ScreenUtils2.toPx(220);
            layoutParams.rightMargin = ScreenUtils2.toPx(60);
            addView(SceneItemView.this.filterList, layoutParams);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            SceneItemView.this.filterList.setLayoutManager(layoutManager);

            filterAdapter = new SceneItemAdapter(getContext());
            SceneItemView.this.filterList.setAdapter(null);
            SceneItemView.this.filterList.setAdapter(filterAdapter);
            // The cast needs an ArrayList; SceneAdapter guarantees a non-null list before calling,
            // and setFilters would ignore a null one anyway.
            filterAdapter.setFilters((ArrayList<FilterInfo>) filterList);

            dragCallback = new ItemFilterCallback();
            dragCallback.setMoveListener(new ItemFilterCallback.OnItemMoveListener() {
                @Override
                public void onItemMove(int from, int to) {
                    // move the dragged item step by step so the others keep their order
                    if (from < to) {
                        // Dragging from 1 to 3 on [A,B,C,D]: swap(1,2) gives [A,C,B,D], then
                        // swap(2,3) gives [A,C,D,B]. B ends at 3 while C and D each move up one,
                        // which matches a single notifyItemMoved(1,3).
                        for (int i = from; i < to; i++) {
                            Collections.swap(filters, i, i + 1);
                        }
                    } else {
                        // Dragging from 3 to 1 on [A,B,C,D]: swap(3,2) gives [A,B,D,C], then
                        // swap(2,1) gives [A,D,B,C]. D ends at 1 and the others shift down one.
                        for (int i = from; i > to; i--) {
                            Collections.swap(filters, i, i - 1);
                        }
                    }
                    // The adapter is told of one move, not a full refresh, so the drag animation
                    // continues; the data was already reordered above.
                    filterAdapter.notifyItemMoved(from, to);
                }
            });

            touchHelper = new ItemTouchHelper(dragCallback);
            // The helper is tied to the RecyclerView created in this call, so each rebind gets
            // drag support on its new list.
            touchHelper.attachToRecyclerView(SceneItemView.this.filterList);
        }
    }
}
