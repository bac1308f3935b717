/*
 * Shows a history section made of a header row and a scrolling row of tags. The header holds a
 * title and a delete icon, and the horizontally scrolling row below it holds tag chips built from
 * TagData. setData hands the list to an adapter that is created on first use and then refreshed.
 * The adapter reads the layout's tags field for every count and bind. Taps on a chip and on the
 * delete icon both go to the single HistoryListener. If that listener is null, the taps are
 * dropped.
 */
package com.velrivex.common.imagetag;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ScreenUtils;

import com.velrivex.common.imagetag.widget.RecyclerViewOnClickListener;
import com.velrivex.utils.ViewUtils;

import app.res.ids.DrawableIds;
import app.res.ids.StringIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：历史标签布局
 */
public class TagHistoryLayout extends LinearLayout {
    private Context context;
    /**
     * Header row: the title sits at the left and the delete icon at the right, both centred
     * vertically in this frame.
     */
    private FrameLayout container;
    private TextView titleView;
    private ImageView deleteView;
    private RecyclerView recyclerView;
    private TagAdapter adapter;

    /**
     * Kept by reference, not copied, so changes the caller later makes to the list show up when
     * the adapter next redraws.
     */
    private List<TagData> tags = new ArrayList<>();
    private HistoryListener listener;

    public TagHistoryLayout(@NonNull Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        initViews();
    }

    private void initViews() {
        {
            container = new FrameLayout(context);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(params);
            addView(container);
        }
        {
            titleView = new TextView(context);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            titleView.setTextColor(0xff666666);
            titleView.setText(StringIds.history);
            titleView.setGravity(Gravity.BOTTOM);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            titleView.setLayoutParams(params);
            container.addView(titleView);
        }
        {
            deleteView = new ImageView(context);
            deleteView.setImageResource(DrawableIds.tag_delete);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            params.rightMargin = ScreenUtils.toPx(20);
            deleteView.setLayoutParams(params);
            container.addView(deleteView);
            deleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onDeleteClick();
                }
            });
        }
        {
            recyclerView = new RecyclerView(context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
            {
                // The white drawable, toPx(17) wide, puts a gap between neighbouring chips in the
                // horizontal list.
                DividerItemDecoration decoration = new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL);
                ShapeDrawable drawable = new ShapeDrawable();
                drawable.getPaint().setColor(0xffffffff);
                drawable.setIntrinsicWidth(ScreenUtils.toPx(17));
                drawable.setIntrinsicHeight(ScreenUtils.toPx(1));
                decoration.setDrawable(drawable);
                recyclerView.addItemDecoration(decoration);
            }
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Leaves toPx(43) below the header row before the chip list starts.
            params.topMargin = ScreenUtils.toPx(43);
            recyclerView.setLayoutParams(params);
            addView(recyclerView);
            recyclerView.addOnItemTouchListener(new RecyclerViewOnClickListener(context, recyclerView, new RecyclerViewOnClickListener.OnItemClickListener() {
                @Override
                public void onItemLongClick(View itemView, int position) {

                }

                @Override
                public void onItemClick(View itemView, int position) {
                    // Passes on the position the touch helper reports. The layout does not look up
                    // the TagData itself, and long presses are ignored.
                    if (listener != null) listener.onTagClick(position);
                }
            }));
        }
        ViewUtils.applyIconStyle(context, deleteView);
    }

    public void setData(List<TagData> data) {
        // The adapter is created only on the first call. Before that the RecyclerView has no
        // adapter and shows nothing.
        tags = data;
        if (adapter == null) {
            adapter = new TagAdapter();
            recyclerView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * This is an overload taking a HistoryListener. It does not replace View's own
     * setOnClickListener, and only one HistoryListener is kept.
     */
    public void setOnClickListener(HistoryListener listener) {
        this.listener = listener;
    }

    public void setTitleText(String titleText) {
        titleView.setText(titleText);
    }

    private class TagAdapter extends RecyclerView.Adapter<TagViewHolder> {
        @NonNull
        @Override
        public TagViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            TextView view = new TextView(context);
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            view.setPadding(ScreenUtils.toPx(19), ScreenUtils.toPx(5), ScreenUtils.toPx(19), ScreenUtils.toPx(5));
            view.setTextColor(0xff000000);
            view.setGravity(Gravity.CENTER);
            // Sets the gap between a chip's optional leading icon and its text.
            view.setCompoundDrawablePadding(ScreenUtils.toPx(12));
            view.setBackgroundResource(DrawableIds.topic_search_bar);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            return new TagViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TagViewHolder tagViewHolder, int i) {
            TextView itemView = (TextView) tagViewHolder.itemView;
            TagData data = tags.get(i);
            // A null entry is skipped, so a recycled view keeps whatever text and icon it showed
            // before.
            if (data != null) {
                itemView.setText(data.title);
                // An iconRes of -1 means no icon. The drawables are cleared explicitly in that
                // case because recycled views may still carry another tag's icon.
                if (data.iconRes != -1)
                    itemView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(data.iconRes), null, null, null);
                else
                    itemView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }
    }

    private static class TagViewHolder extends RecyclerView.ViewHolder {
        public TagViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface HistoryListener {
        void onTagClick(int position);

        void onDeleteClick();
    }
}
