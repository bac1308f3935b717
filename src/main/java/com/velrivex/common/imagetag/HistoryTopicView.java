/*
 * Builds a vertical strip with a header row (a title on the left, a clear icon on the right) and,
 * below it, a horizontally scrolling row of chips drawn from a list of TagData. The constructor
 * builds every child view once through initViews. setData then supplies the list: the first call
 * creates the adapter, and every call refreshes it. Taps go to one OnHistoryListener: the clear
 * icon calls onClearHistory, and a chip tap calls onItemClick with the chip's adapter position,
 * which indexes the list last passed to setData.
 */
package com.velrivex.common.imagetag;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

import app.res2.DrawableIds;
import app.res2.StringRes2;

import cn.garmevio.tianutils.ScreenUtils2;

import com.velrivex.common.imagetag.widget.RecyclerViewOnClickListener;
import com.velrivex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryTopicView extends LinearLayout {
    private TextView titleView;
    private OnHistoryListener clickListener;
    private FrameLayout container;
    private RecyclerView recyclerView;
    private ImageView deleteIcon;
    /**
     * Read by the adapter on every bind and count. setData replaces this reference with the
     * caller's list rather than copying it, so later edits by the caller show up on the next
     * refresh.
     */
    private List<TagData> topics = new ArrayList<>();
    private Context context;
    /**
     * Holds the adapter, not a click callback. It stays null until the first setData, so the
     * RecyclerView has no adapter before then.
     */
    private HistoryAdapter listener;

    public HistoryTopicView(@NonNull Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);

        initViews();
    }

    private void initViews() {
        // The header is a FrameLayout so the title and the clear icon can share one row and be
        // pinned to opposite edges by gravity alone.
        container = new FrameLayout(context);
        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);
        addView(container);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        titleView.setTextColor(0xff666666);
        titleView.setText(StringRes2.history);
        titleView.setGravity(Gravity.BOTTOM);

        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT);
        titleView.setLayoutParams(params1);
        container.addView(titleView);

        deleteIcon = new ImageView(context);
        deleteIcon.setImageResource(DrawableIds.tag_delete);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        params2.rightMargin = ScreenUtils2.scaleSize(20);
        deleteIcon.setLayoutParams(params2);
        container.addView(deleteIcon);
        // The callback field is read at click time, so a listener set after construction still
        // receives clicks, and with none set the tap does nothing.
        deleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClearHistory();
                }
            }
        });

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

        // The divider drawable serves as spacing. A horizontal DividerItemDecoration offsets each
        // item by the drawable's intrinsic width, here 17 scaled units, and paints that gap white.
        DividerItemDecoration divider = new DividerItemDecoration(context, RecyclerView.HORIZONTAL);
        ShapeDrawable dividerDrawable = new ShapeDrawable();
        dividerDrawable.getPaint().setColor(0xffffffff);
        dividerDrawable.setIntrinsicWidth(ScreenUtils2.scaleSize(17));
        dividerDrawable.setIntrinsicHeight(ScreenUtils2.scaleSize(1));
        divider.setDrawable(dividerDrawable);
        recyclerView.addItemDecoration(divider);

        LinearLayout.LayoutParams params3 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The strip is a sibling of the header in this vertical layout, so this margin adds space
        // below the header rather than offsetting from the top of the view.
        params3.topMargin = ScreenUtils2.scaleSize(43);
        recyclerView.setLayoutParams(params3);
        addView(recyclerView);
        // Only taps are handled and long presses are ignored. The position passed on is the
        // adapter position, which matches the index into topics.
        recyclerView.addOnItemTouchListener(new RecyclerViewOnClickListener(context, recyclerView, new RecyclerViewOnClickListener.OnItemClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void onItemClick(View view, int position) {
                if (clickListener != null) {
                    clickListener.onItemClick(position);
                }
            }
        }));

        CommonUtils.applyDefaultTint(context, deleteIcon);
    }

    /**
     * items must not be null, because getItemCount calls size on it. The adapter is attached only
     * once; later calls just swap the list and call notifyDataSetChanged, which rebinds every
     * visible chip.
     */
    public void setData(List<TagData> items) {
        this.topics = items;

        if (listener == null) {
            listener = new HistoryAdapter();
            recyclerView.setAdapter(listener);
        }

        listener.notifyDataSetChanged();
    }

    /**
     * This overloads View.setOnClickListener with a different parameter type. It sets only the
     * history callback and leaves the view's own click listener untouched. Passing null silences
     * both the header and chip callbacks.
     */
    public void setOnClickListener(OnHistoryListener listener) {
        this.clickListener = listener;
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public interface OnHistoryListener {
        void onClearHistory();

        void onItemClick(int index);
    }

    private class HistoryAdapter extends RecyclerView.Adapter<HistoryViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only makes TextView items.
            TextView view = (TextView) holder.itemView;

            TagData data = topics.get(position);
            // A null entry is skipped entirely, so the recycled chip keeps whatever text and icon
            // it had from its previous binding.
            if (data != null) {
                view.setText(data.title);
                // An iconRes of -1 means no icon. The drawables are cleared explicitly in that
                // case so a recycled chip does not keep the icon from an earlier item.
                if (data.iconRes != -1) {
                    Drawable icon = context.getResources().getDrawable(data.iconRes);
                    view.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                } else {
                    view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
        }

        @Override
        public int getItemCount() {
            return topics.size();
        }

        @NonNull
        @Override
        public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each chip wraps its content, so chip widths vary with the title. The 12-unit
            // drawable padding separates a left icon from the text.
            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setPadding(ScreenUtils2.scaleSize(19), ScreenUtils2.scaleSize(5), ScreenUtils2.scaleSize(19), ScreenUtils2.scaleSize(5));
            textView.setTextColor(0xff000000);
            textView.setGravity(Gravity.CENTER);
            textView.setCompoundDrawablePadding(ScreenUtils2.scaleSize(12));
            textView.setBackgroundResource(DrawableIds.topic_search_bar);
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HistoryViewHolder(textView);
        }
    }

    private static class HistoryViewHolder extends RecyclerView.ViewHolder {

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
