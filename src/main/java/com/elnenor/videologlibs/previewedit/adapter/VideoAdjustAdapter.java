/*
 * Shows a list of Image entries as fixed-size thumbnail cells, loading each entry's path with
 * Glide and marking pictures with a badge and videos with a duration label. One cell at a time is
 * selected and drawn with rounded corners. Tapping another cell hands its Image to the listener
 * and then moves the selection, which rebinds every cell. Tapping the cell that is already
 * selected does nothing.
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

import com.elnenor.videologlibs.previewedit.view.RoundCornerImageView;
import com.elnenor.videologlibs.utils.TimeFormatUtils;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class VideoAdjustAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<Image> images = new ArrayList<>();
    /**
     * Index of the rounded-corner cell; it starts at 0 and is not checked against the list size.
     */
    private int selectedPosition = 0;

    public interface OnImageSelectedListener {
        void onImageSelected(Image image);
    }
    private OnImageSelectedListener listener;
    public void setListener(OnImageSelectedListener listener) {
        this.listener = listener;
    }

    public VideoAdjustAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the given list object itself, not a copy, and rebinds every cell.
     */
    public void setImages(ArrayList<Image> images) {
        this.images = images;
        this.notifyDataSetChanged();
    }

    /**
     * Sets the selection without telling the listener; only a tap reports to it.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
         // The handler uses the position this bind received, and a new handler replaces it
         // whenever the cell is rebound, including after every selection change.
         holder.itemView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                    // A tap on the current selection returns early, so the listener is not called
                    // again and no rebind happens.
                    if (selectedPosition == position) {
                        return;
                    }
                    if (listener != null) {
                        listener.onImageSelected(images.get(position));
                    }
                 setSelectedPosition(position);
             }
         });
         ((AdjustItemView)holder.itemView).setBadgeVisible(images.get(position).isVideo() == false);
         ((AdjustItemView)holder.itemView).setDuration(images.get(position).isVideo() == false ? -1 : images.get(position).getDuration());
         ((AdjustItemView)holder.itemView).imageView.setShowRoundAngle(selectedPosition == position);
         // Pictures (isVideo false) get the badge and a duration of -1, which hides the label.
         // Glide then loads the path into the image view, and a new load into a reused view
         // replaces the request made for its previous item.
         Glide.with(context).load(images.get(position).getPath()).into(((AdjustItemView)holder.itemView).imageView);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
         RelativeLayout rv = new AdjustItemView(context);
         // Fixed cell size of toPx(111) wide by toPx(80) high, the same size CropViewSortAdapter
         // uses.
         rv.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils2.toPx(111), ScreenUtils2.toPx(80)));
         // Empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
         RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(rv) {};
        return holder;
    }

    /**
     * Cell with a full-size rounded image, plus a badge and a duration label stacked in the
     * bottom-right corner with toPx(7) bottom and right margins.
     */
    private class AdjustItemView extends RelativeLayout {
        public RoundCornerImageView imageView;
        private LayoutParams layoutParams;

        private ImageView badge;
        private TextView durationText;

        public AdjustItemView(Context context) {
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
            layoutParams.bottomMargin = ScreenUtils2.toPx(7);
            layoutParams.rightMargin = ScreenUtils2.toPx(7);
            addView(durationText, layoutParams);
        }

        /**
         * The value -1 removes the label with GONE; any other value is shown through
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
         * INVISIBLE keeps the badge's space. The null check never trips once the constructor has
         * run, because initViews always creates the badge.
         */
        public void setBadgeVisible(boolean visible) {
            if (badge != null) {
                badge.setVisibility(visible ? VISIBLE : INVISIBLE);
            }
        }
    }
}
