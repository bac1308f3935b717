/*
 * Shows a titled, vertically scrolling list of location rows, optionally followed by one extra
 * footer row that offers more recommended locations. setData copies the given TagData into the
 * view's own list. When the end-view flag is on, it also appends a blank TagData whose slot the
 * adapter renders as the footer; the first setData creates the adapter. A row tap reports its
 * position, and whether it was that footer, to one OnLocationItemListener. For the footer to
 * appear, setEndViewExist has to be called before setData.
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

import app.res2.StringRes2;

import cn.garmevio.tianutils.ScreenUtils2;

import com.velrivex.common.imagetag.widget.RecyclerViewOnClickListener;
import com.velrivex.common.imagetag.widget.TitleSubtitleView;

import java.util.ArrayList;
import java.util.List;

public class LocationListView extends LinearLayout {
    private TextView titleView;
    private RecyclerView recyclerView;
    /**
     * Owned by this view: setData clears and refills it, so the caller's list is never held. When
     * the footer is on, the last entry is a blank placeholder that only marks the footer slot.
     */
    private List<TagData> items = new ArrayList<>();
    private Context context;
    private OnLocationItemListener listener;
    private LocationAdapter adapter;
    /**
     * Three places must agree on this flag: setData appends the footer placeholder,
     * getItemViewType gives the last position type 1, and click handling reports isMore for that
     * position.
     */
    private boolean hasEndView;

    public LocationListView(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);

        initViews();
    }

    private void initViews() {
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        titleView.setTextColor(0xff666666);

        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = ScreenUtils2.scaleSize(40);
        titleView.setLayoutParams(params);
        addView(titleView);

        recyclerView = new RecyclerView(context);
        // The list's size comes from MATCH_PARENT layout params rather than from its content, so
        // adapter changes need not resize the RecyclerView itself.
        recyclerView.setHasFixedSize(true);

        DividerItemDecoration divider = new DividerItemDecoration(context, RecyclerView.VERTICAL);
        ShapeDrawable dividerDrawable = new ShapeDrawable();
        dividerDrawable.getPaint().setColor(0xffeeeeee);
        // A vertical DividerItemDecoration spaces rows by the drawable's intrinsic height, so each
        // row is followed by a 1-unit light grey line.
        dividerDrawable.setIntrinsicWidth(ScreenUtils2.screenWidth);
        dividerDrawable.setIntrinsicHeight(ScreenUtils2.scaleSize(1));
        divider.setDrawable(dividerDrawable);
        recyclerView.addItemDecoration(divider);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        LinearLayout.LayoutParams params2 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params2.topMargin = ScreenUtils2.scaleSize(16);
        recyclerView.setPadding(ScreenUtils2.scaleSize(33), 0, 0, 0);
        recyclerView.setLayoutParams(params2);
        addView(recyclerView);

        recyclerView.addOnItemTouchListener(new RecyclerViewOnClickListener(context, recyclerView, new RecyclerViewOnClickListener.OnItemClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void onItemClick(View view, int position) {
                // With items [A, B, C] and the footer on, the list holds four entries. A tap on
                // position 3 reports (3, true), and a tap on position 1 reports (1, false). With
                // the footer off, no position is flagged.
                if (listener != null) {
                    // isMore is true for the last row only when hasEndView is set.
                    listener.onItemClick(position, hasEndView && position == items.size() - 1);
                }
            }
        }));
    }

    public void setTitleAndColor(String title, int color) {
        titleView.setText(title);
        titleView.setTextColor(color);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * items must not be null. Because the list is cleared first, any placeholder added by
     * setEndViewExist is dropped here. A footer placeholder is re-added only if hasEndView is true
     * at this moment.
     */
    public void setData(List<TagData> items) {
        this.items.clear();
        this.items.addAll(items);
        if (hasEndView) {
            TagData emptyData = new TagData();
            this.items.add(emptyData);
        }

        if (adapter == null) {
            adapter = new LocationAdapter();
            recyclerView.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Appends a placeholder right away, whatever the value of exist, and without notifying the
     * adapter; the next setData clears it. Only the flag has a lasting effect, and only on setData
     * calls made after this one.
     */
    public void setEndViewExist(boolean exist) {
        this.hasEndView = exist;
        TagData data = new TagData();
        items.add(data);
    }

    private class LocationAdapter extends RecyclerView.Adapter<LocationViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull LocationViewHolder holder, int position) {
            // The footer row is bound to a blank TagData, so only the TitleSubtitleView branch
            // reads the data's fields. The footer's text comes from a string resource.
            final TagData data = items.get(position);
            View itemView = holder.itemView;
            if (itemView instanceof TitleSubtitleView) {
                TitleSubtitleView titleSubtitleView = (TitleSubtitleView) itemView;
                titleSubtitleView.setTitleText(data.title);
                titleSubtitleView.setSubTitle(data.subtitle);
                titleSubtitleView.setIcons(data.iconRes, data.badgeRes, ScreenUtils2.scaleSize(12));
            } else {
                if (itemView instanceof TextView) {
                    TextView textView = (TextView) itemView;
                    textView.setText(StringRes2.findMoreRecommendatedLocations);
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Mirrors the click check: only the last position, and only with the footer on, gets
            // the footer type 1. Every other row is type 0.
            if (hasEndView && position == items.size() - 1) {
                return 1;
            }

            return 0;
        }

        @NonNull
        @Override
        public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            RecyclerView.LayoutParams params;
            // Type 1 builds the footer text view with bottom-centred text. Type 0 builds a
            // location row with a fixed height of 151 units, so row height does not depend on
            // content.
            if (viewType == 1) {
                TextView textView = new TextView(context);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                textView.setTextColor(0xff333333);
                textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                textView.setPadding(0, ScreenUtils2.scaleSize(20), 0, ScreenUtils2.scaleSize(40));
                params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                view = textView;
            } else {
                TitleSubtitleView titleSubtitleView = new TitleSubtitleView(context);
                params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.scaleSize(151));
                view = titleSubtitleView;
            }

            view.setLayoutParams(params);
            return new LocationViewHolder(view);
        }
    }

    private static class LocationViewHolder extends RecyclerView.ViewHolder {

        public LocationViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public void setOnTopicLayoutListener(OnLocationItemListener listener) {
        this.listener = listener;
    }

    public void setTitleText(String text) {
        // Re-applies the current colour through setTitleAndColor, so a colour set earlier is kept
        // when only the text changes.
        setTitleAndColor(text, titleView.getCurrentTextColor());
    }

    public interface OnLocationItemListener {
        void onItemClick(int index, boolean isMore);
    }
}
