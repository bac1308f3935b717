/*
 * Supplies a RecyclerView with fixed-size rounded thumbnails loaded by Glide from each Image path,
 * each shown in a FrameImageView. One position counts as selected: its frame is drawn fully
 * (progress 100) and every other item gets 0. setSelectedPosition refreshes only the old and new
 * rows. Clicks report the holder's position at click time to the listener.
 */
package com.elnenor.musictemplate.previewEdit.view.adjustPicture;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.ArrayList;

public class AdjustPictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Image> images;
    private OnItemClickListener itemClickListener;
    private Context context;
    /**
     * Starts at 0, so the first item shows its frame as soon as images arrive, until another
     * position is selected.
     */
    private int selectedPosition;

    public interface OnItemClickListener {
        public void onItemClick(View v, int position);
    }

    public AdjustPictureAdapter(Context context) {
        this.context = context;
    }

    private View createItemView() {
        FrameImageView imageView = new FrameImageView(context);
        // Items are a fixed 140 scaled pixels square and do not size to the parent.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ScreenUtils2.scalePixels(140), ScreenUtils2.scalePixels(140));
        imageView.setLayoutParams(lp);
        return imageView;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void bindImage(FrameImageView itemView, int position) {
        Image image = getItem(position);
        if (itemView != null && image != null) {
            // CenterCrop runs before the rounding transform, so the corners are cut on the
            // already-cropped square; 8 is passed to GlideRoundTransform.
            Glide.with(context).load(image.getPath())
                    .transform(new CenterCrop(), new GlideRoundTransform(context, 8)).into(itemView);
            // This is how selection reaches the view; a rebind after notifyItemChanged sets the
            // frame to full or empty.
            itemView.setProgress(selectedPosition == position ? 100 : 0);
        }
    }

    public void setImages(ArrayList<Image> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    private boolean isValidPosition(int position) {
        // With a null list the count is 0, so every position is invalid and getItem returns null.
        return position >= 0 && position < getItemCount();
    }

    public void setSelectedPosition(int position) {
        // Invalid or unchanged positions are ignored. Example: selected 2, call with 5, then rows
        // 5 and 2 are redrawn. The old row is skipped if it no longer exists after a smaller list
        // was set.
        if (isValidPosition(position) && position != selectedPosition) {
            int tempPosition = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(selectedPosition);
            if (isValidPosition(tempPosition)) {
                notifyItemChanged(tempPosition);
            }
        }
    }

    public Image getItem(int position) {
        if (isValidPosition(position)) {
            return images.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return images != null ? images.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View itemView = holder.itemView;
        if (itemView instanceof FrameImageView) {
            FrameImageView frameImageView = (FrameImageView) itemView;
            frameImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, because the bind-time position
                    // goes stale after moves; it is RecyclerView.NO_POSITION (-1) if the row was
                    // removed, and the listener still receives it.
                    int position = holder.getAdapterPosition();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
            bindImage(frameImageView, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // ViewHolder is abstract, so an empty anonymous subclass is used; all item state sits on
        // itemView.
        return new RecyclerView.ViewHolder(createItemView()) {
        };
    }
}
