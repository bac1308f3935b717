/*
 * Builds each video segment row in code and fills it from a SegmentItem's thumbnail, duration and
 * play state. The caller supplies a list through setData and a listener through
 * setOnItemClickListener. onCreateViewHolder builds the view tree with createItemView,
 * SegmentViewHolder finds its four children by id, and onBindViewHolder fills them. The row whose
 * index equals selectedPosition swaps its duration label for a control bar with a play or pause
 * icon. Clicks go back to the listener with the holder and its current adapter position, so
 * selection and playback changes are left to the caller.
 */
package com.elnenor.videologlibs.camera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res3.ColorResources;
import app.res3.DrawableIds;
import app.res.ids.ViewIds;

import com.elnenor.videologlibs.camera.widget.RoundImageView;
import com.elnenor.videologlibs.utils.DimensionUtils;
import com.elnenor.videologlibs.utils.RoundRectDrawables;
import com.elnenor.videologlibs.utils.TimeFormatUtils;

import java.util.List;

public class VideoSegmentRecyclerViewAdapter extends RecyclerView.Adapter<VideoSegmentRecyclerViewAdapter.SegmentViewHolder> {
    /**
     * Compared with each bound position in onBindViewHolder; only the matching row shows the
     * control bar instead of the duration label.
     */
    private int selectedPosition;
    /**
     * Held by reference, not copied, and may be null, which getItemCount reports as zero rows;
     * after changing the list in place, rows update only after a notify call.
     */
    private List<SegmentItem> items;
    private Context context;
    private SegmentClickListener clickListener;

    public VideoSegmentRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Redraws every row, since notifyDataSetChanged says nothing about what changed; passing null
     * shows an empty list.
     */
    public void setData(List<SegmentItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(SegmentClickListener listener) {
        this.clickListener = listener;
    }

    @NonNull
    @Override
    public SegmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SegmentViewHolder(createItemView());
    }

    @Override
    public void onBindViewHolder(@NonNull SegmentViewHolder holder, int position) {
        SegmentItem item = getItem(position);
        if(item != null) {
            // A recycled Bitmap cannot be drawn, so it is shown as empty; null also clears a
            // thumbnail left from the view's previous item.
            holder.thumbView.setImageBitmap(item.thumbnail == null || item.thumbnail.isRecycled() ? null : item.thumbnail);
            // Rows are reused, so a zero or negative duration must clear the text rather than keep
            // the last item's label.
            if(item.duration > 0) {
                String text = TimeFormatUtils.formatDuration(item.duration) + "S";
                holder.durationView.setText(text);
            } else {
                holder.durationView.setText("");
            }

            // On the selected row the icon follows the playing flag (pause while playing, play
            // otherwise), and the label is hidden under the bar.
            if(selectedPosition == position) {
               holder.pauseView.setImageResource(item.playing ? DrawableIds.ic_pause_video_segment : DrawableIds.ic_play_video_segment);
               holder.durationView.setVisibility(View.GONE);
               holder.controlBar.setVisibility(View.VISIBLE);
            } else {
                // Both branches set both visibilities because a recycled view keeps whatever state
                // its last bind left.
                holder.durationView.setVisibility(View.VISIBLE);
                holder.controlBar.setVisibility(View.GONE);
            }

            // A fresh listener is set on every bind; it reads getAdapterPosition at click time, so
            // the index stays correct after inserts or moves, and it is RecyclerView.NO_POSITION
            // for a row being removed.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null) {
                        clickListener.onItemClick(holder, v, holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Returns false for every position while items is null, because getItemCount then returns 0.
     */
    public boolean isValidPosition(int position) {
        return position >= 0 && position < getItemCount();
    }

    /**
     * Returns null out of range, so bind and click code can pass any index, including NO_POSITION
     * (-1).
     */
    public SegmentItem getItem(int position) {
        return isValidPosition(position) ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Finds the four child views once per created row; the ids must match those set in
     * createItemView.
     */
    public static class SegmentViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbView;
        public ImageView pauseView;
        public TextView durationView;
        public FrameLayout controlBar;

        public SegmentViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(ViewIds.iv_video_segment_thumb);
            pauseView = itemView.findViewById(ViewIds.iv_video_segment_pause);
            durationView = itemView.findViewById(ViewIds.tv_video_segment_duration);
            controlBar = itemView.findViewById(ViewIds.fl_video_segment_control_bar);
        }
    }

    public interface SegmentClickListener {
        void onItemClick(@NonNull SegmentViewHolder holder, View v, int position);
    }

    /**
     * Mutable record: a null thumbnail shows nothing, a duration of zero or less shows no label,
     * and playing picks the pause icon on the selected row.
     */
    public static class SegmentItem {
        public Bitmap thumbnail;
        public long duration;
        public boolean playing;
    }

    /**
     * Children stack in the order they are added: the thumbnail, then a control bar of the same
     * size over it, then the duration label at the bottom end, then a hidden centred square.
     * onBindViewHolder changes visibility only on the control bar and the label.
     */
    private View createItemView() {
        FrameLayout segmentView = new FrameLayout(context);
        segmentView.setBackground(RoundRectDrawables.createRoundRect(0x1affffff, DimensionUtils.scaleFromWidth1080(6)));

        RoundImageView imageView = new RoundImageView(context);
        imageView.setId(ViewIds.iv_video_segment_thumb);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setRadius(DimensionUtils.scaleFromWidth1080(6));
        FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(DimensionUtils.scaleFromWidth1080(117), DimensionUtils.scaleFromWidth1080(117));
        segmentView.addView(imageView, imageLayoutParams);


        // Has the same 117-unit size as the thumbnail and is added after it, so when visible it
        // covers the whole image.
        FrameLayout topBarView = new FrameLayout(context);
        topBarView.setId(ViewIds.fl_video_segment_control_bar);
        topBarView.setBackgroundResource(DrawableIds.bg_video_segment);
        FrameLayout.LayoutParams topLayoutParams = new FrameLayout.LayoutParams(DimensionUtils.scaleFromWidth1080(117), DimensionUtils.scaleFromWidth1080(117));
        segmentView.addView(topBarView, topLayoutParams);

        ImageView pauseImage = new ImageView(context);
        pauseImage.setId(ViewIds.iv_video_segment_pause);
        FrameLayout.LayoutParams pauseParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pauseParams.gravity = Gravity.CENTER;
        topBarView.addView(pauseImage, pauseParams);


        TextView text = new TextView(context);
        text.setId(ViewIds.tv_video_segment_duration);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        layoutParams.rightMargin = DimensionUtils.scaleFromWidth1080(6);
        segmentView.addView(text, layoutParams);

        ImageView selectView = new ImageView(context);
        selectView.setId(ViewIds.iv_video_segment_pause);
        selectView.setVisibility(View.GONE);
        selectView.setBackground(RoundRectDrawables.createRoundRect(context.getResources().getColor(ColorResources.white), DimensionUtils.scaleFromWidth1080(6)));
        selectView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams selectParams = new FrameLayout.LayoutParams(DimensionUtils.scaleFromWidth1080(48), DimensionUtils.scaleFromWidth1080(48));
        selectParams.gravity = Gravity.CENTER;
        segmentView.addView(selectView, selectParams);

        return segmentView;
    }
}
