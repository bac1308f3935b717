/*
 * Shows each clip as a fixed-size thumbnail cell with either a picture badge or a duration label,
 * and draws one selected cell with rounded corners. Callers hand in the clip list and may set the
 * selected index. A tap reports the tapped position to the listener and then makes that cell the
 * selected one. Every selection change rebinds all cells, so the old and new selection redraw
 * together.
 */
package com.elnenor.videologlibs.previewedit.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res.AppResources;

import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videologlibs.previewedit.view.CropPanelView;
import com.elnenor.videologlibs.previewedit.view.RoundCornerImageView;
import com.elnenor.videologlibs.utils.TimeFormatUtils;

import java.util.ArrayList;

public class CropViewSortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener listener;
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private Context context;
    private ArrayList<CropPanelView.ClipInfo> items = new ArrayList<>();
    /**
     * Index of the cell drawn with rounded corners; it starts at the first cell and is not checked
     * against the list size.
     */
    private int selectedPosition = 0;
    public CropViewSortAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the given list object itself, not a copy, so later changes by the caller appear only
     * at the next rebind.
     */
    public void setItems(ArrayList<CropPanelView.ClipInfo> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The position is read from the holder when the tap happens rather than captured at bind
        // time, so after items move the listener still gets the cell's current index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
                // Runs after the listener, so the listener hears of the tap before the selection
                // moves and every cell is rebound.
                setSelectedPosition(holder.getAdapterPosition());
            }
        });
        // A null entry skips every update, so the reused cell keeps whatever badge, duration and
        // image it showed last.
        if (items.get(position) != null) {
            // isVideo == 0 marks a picture: show the badge and hide the duration
            ((SortItemView)holder.itemView).setBadgeVisible(items.get(position).type == 0);
            ((SortItemView)holder.itemView).setDuration(items.get(position).type == 0 ? -1 : items.get(position).duration);
            ((SortItemView)holder.itemView).imageView.setShowRoundAngle(selectedPosition == holder.getAdapterPosition());
            ((SortItemView)holder.itemView).imageView.setRotatedBitmap(items.get(position).cover, items.get(position).rotation);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RelativeLayout rv = new SortItemView(context);
        // Every cell gets the same fixed size, ScreenUtils2.toPx(111) wide by toPx(80) high.
        rv.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils2.toPx(111), ScreenUtils2.toPx(80)));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the cell.
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(rv) {};
        return holder;
    }

    /**
     * Cell that layers a full-size rounded image under a badge and a duration label, both pinned
     * to the bottom-right corner; binding shows only one of the two for each clip.
     */
    private class SortItemView extends RelativeLayout {
        public RoundCornerImageView imageView;
        /**
         * Reused as scratch while the children are added; each child still gets its own new params
         * object.
         */
        private LayoutParams layoutParams;

        private ImageView badge;
        private TextView durationText;

        public SortItemView(Context context) {
            super(context);

            initViews();
        }

        private void initViews() {
            imageView = new RoundCornerImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(imageView, layoutParams);

            badge = new ImageView(getContext());
            badge.setScaleType(ImageView.ScaleType.FIT_XY);
            badge.setImageResource(AppResources.DrawableIds.ic_preview_edit_type_pic);
            layoutParams = new LayoutParams(ScreenUtils2.toPx(14), ScreenUtils2.toPx(13));
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
            layoutParams.bottomMargin = ScreenUtils2.toPx(7);
            layoutParams.rightMargin = ScreenUtils2.toPx(7);
            addView(badge, layoutParams);

            durationText = new TextView(getContext());
            durationText.setTextColor(0xffffffff);
            durationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            layoutParams.bottomMargin = ScreenUtils2.toPx(4);
            layoutParams.rightMargin = ScreenUtils2.toPx(7);
            addView(durationText, layoutParams);
        }

        /**
         * The value -1 removes the label with GONE; any other value is shown as formatted by
         * TimeFormatUtils.formatClock.
         */
        public void setDuration(long duration) {
            if (duration == -1) {
                durationText.setVisibility(GONE);
            } else {
                durationText.setVisibility(VISIBLE);
                durationText.setText(TimeFormatUtils.formatClock(duration));
            }
        }

        /**
         * Hides with INVISIBLE, so the badge keeps its space in the layout.
         */
        public void setBadgeVisible(boolean visible) {
            if (badge != null) {
                badge.setVisibility(visible ? VISIBLE : INVISIBLE);
            }
        }
    }
}
