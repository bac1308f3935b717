/*
 * Shows a titled vertical list of recommended topics, each drawn as a RecomendationTopicCell from
 * a TagData entry. The list can end with a footer row showing a fixed prompt text. The layout
 * keeps its own copy of the entries in topics. When hasEndView is true, a blank TagData is
 * appended as the last entry, and view type 1 marks that position as the footer. setData and
 * setEndViewExist both keep the footer entry in step with the flag and refresh the adapter, which
 * is created on the first setData. Row taps go to OnTopicLayoutListener with the position and
 * whether it is the footer.
 */
package com.velrivex.common.imagetag;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ScreenUtils;

import com.velrivex.common.imagetag.widget.RecomendationTopicCell;
import com.velrivex.common.imagetag.widget.RecyclerViewOnClickListener;

import app.res.ids.StringIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：话题、话题推荐布局
 */
public class TopicLayout extends LinearLayout {
    private Context context;
    private TextView titleView;
    private RecyclerView recyclerView;
    private TopicAdapter adapter;

    /**
     * Holds the caller's entries plus, when hasEndView is true, one blank TagData at the end. The
     * adapter's count, view types and binds all read this list.
     */
    private List<TagData> topics = new ArrayList<>();
    private OnTopicLayoutListener listener;
    /**
     * When true, the last entry in topics is the footer row, not a topic.
     */
    private boolean hasEndView;

    public TopicLayout(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        initViews();
    }

    private void initViews() {
        {
            titleView = new TextView(context);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            titleView.setTextColor(0xff666666);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = ScreenUtils.toPx(40);
            titleView.setLayoutParams(params);
            addView(titleView);
        }
        {
            recyclerView = new RecyclerView(context);
            // The list's size does not depend on its items; it fills the parent.
            recyclerView.setHasFixedSize(true);
            //分割线
            {
                // Draws a light gray line between rows. A vertical divider takes its thickness
                // from the drawable's intrinsic height, here toPx(1).
                DividerItemDecoration decoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
                ShapeDrawable drawable = new ShapeDrawable();
                drawable.getPaint().setColor(0xffeeeeee);
                drawable.setIntrinsicWidth(ScreenUtils.screenWidth);
                drawable.setIntrinsicHeight(ScreenUtils.toPx(1));
                decoration.setDrawable(drawable);
                recyclerView.addItemDecoration(decoration);
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.topMargin = ScreenUtils.toPx(16);
            // Rows start toPx(33) from the left edge, while the title above uses a toPx(40)
            // margin.
            recyclerView.setPadding(ScreenUtils.toPx(33), 0, 0, 0);
            recyclerView.setLayoutParams(params);
            addView(recyclerView);
            recyclerView.addOnItemTouchListener(new RecyclerViewOnClickListener(context, recyclerView, new RecyclerViewOnClickListener.OnItemClickListener() {
                @Override
                public void onItemLongClick(View itemView, int position) {

                }

                @Override
                public void onItemClick(View itemView, int position) {
                    // isEndView is true for the last position, only when a footer row exists.
                    if (listener != null) listener.onTopicClick(position, hasEndView && position == topics.size() - 1);
                }
            }));
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setData(List<TagData> data) {
        // Clears and copies rather than keeping the caller's list, so the footer can be appended
        // without touching it. Later changes to the caller's list are not shown. Example: 3 topics
        // with hasEndView true give 4 entries, with positions 0 to 2 as cells and 3 as the footer.
        topics.clear();
        topics.addAll(data);
        if (hasEndView) {
            TagData endData = new TagData();
            topics.add(endData);
        }
        if (adapter == null) {
            adapter = new TopicAdapter();
            recyclerView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * This also adds or removes the blank footer entry immediately and refreshes the list. The
     * next setData clears it and adds the footer only if hasEndView is true.
     */
    public void setEndViewExist(boolean hasEndView) {
        // When the flag already has this value, nothing changes and the list is not refreshed.
        if (this.hasEndView == hasEndView) return;
        // Drops the old footer entry. The emptiness check covers the case where the list holds
        // nothing.
        if (this.hasEndView && !topics.isEmpty()) topics.remove(topics.size() - 1);
        this.hasEndView = hasEndView;
        if (hasEndView) {
            TagData endData = new TagData();
            topics.add(endData);
        }
        // Before the first setData there is no adapter. The entry then stays in topics until
        // setData clears it and rebuilds the list.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public void setOnTopicLayoutListener(OnTopicLayoutListener listener) {
        this.listener = listener;
    }

    public void setTitleText(String titleText) {
        // Keeps the current colour, which is 0xff666666 unless a two-argument call changed it.
        setTitleText(titleText, titleView.getCurrentTextColor());
    }

    public void setTitleText(String text, int color) {
        titleView.setText(text);
        titleView.setTextColor(color);
    }

    private class TopicAdapter extends RecyclerView.Adapter<TopicViewHolder> {

        @NonNull
        @Override
        public TopicViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view;
            RecyclerView.LayoutParams params;
            // The int here is the view type returned by getItemViewType, so 1 means the footer
            // row.
            if (i == 1) {
                TextView textView = new TextView(context);
                view = textView;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                textView.setTextColor(0xff333333);
                textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                view.setPadding(0, ScreenUtils.toPx(20), 0, ScreenUtils.toPx(40));
                params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            } else {
                RecomendationTopicCell topicCell = new RecomendationTopicCell(context);
                view = topicCell;
                // Topic rows have a fixed height of toPx(151), while the footer row wraps its text
                // and padding.
                params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, ScreenUtils.toPx(151));
            }
            view.setLayoutParams(params);
            return new TopicViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TopicViewHolder topicViewHolder, int i) {
            TagData data = topics.get(i);
            View itemView = topicViewHolder.itemView;
            // Branches on the view's class, which onCreateViewHolder fixed when it built the view
            // from the view type.
            if (itemView instanceof RecomendationTopicCell) {
                RecomendationTopicCell recomendationTopicCell = (RecomendationTopicCell) itemView;
                recomendationTopicCell.setTitleText(data.title);
                recomendationTopicCell.setSubTitle(data.subtitle);
                recomendationTopicCell.setTitleIcon(data.iconRes, data.badgeRes, ScreenUtils.toPx(12));
            } else if (itemView instanceof TextView) {
                TextView textView = (TextView) itemView;
                // The footer's blank TagData is never read. Its text always comes from this string
                // resource.
                textView.setText(StringIds.findMoreRecommendatedLocations);
            }
        }

        @Override
        public int getItemCount() {
            return topics.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Example: with 4 entries and hasEndView true, position 3 returns 1 and positions 0 to
            // 2 return 0. With hasEndView false, every position returns 0.
            if (hasEndView && position == topics.size() - 1)
                return 1;
            else
                return 0;
        }
    }

    private static class TopicViewHolder extends RecyclerView.ViewHolder {
        public TopicViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface OnTopicLayoutListener {
        void onTopicClick(int position, boolean isEndView);
    }
}
