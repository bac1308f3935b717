/*
 * Adapter that shows paged media as MediaItemView cells. Taps on a cell come through a
 * LongPressTouchDefaultB touch listener and are reported as item clicks. Taps or long presses on
 * the cell's preview button are reported as preview clicks. Both paths get the position from the
 * cell's RecyclerView.LayoutParams, drop negative positions and null items, and report only media
 * that isSelectable accepts, which rejects every video.
 */
package cn.garmevio.video.videoAlbum;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.paging.AbsMediaAdapter;
import cn.garmevio.paging.model.Media;
import cn.garmevio.utils.LongPressTouchDefaultB;

class MediaAdapter2 extends AbsMediaAdapter<MediaAdapter2.MediaHolder> {
    /**
     * Optional; nothing is reported while it is null.
     */
    private MediaClickListener listener;

    /**
     * A long press on the preview button acts like a tap on it; returning true consumes the event.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            clickListener.onClick(view);
            return true;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click on a child view (the preview button) is reported for its parent item
            boolean previewClick = false;
            // A non-ViewGroup source is treated as the preview button and replaced by its parent
            // cell, so the layout params and position below belong to the cell.
            if (!(v instanceof ViewGroup)) {
                v = (View) v.getParent();
                previewClick = true;
            }

            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            if (layoutParams instanceof RecyclerView.LayoutParams) {
                int postion = ((RecyclerView.LayoutParams) layoutParams).getViewAdapterPosition();
                // A negative position, for example NO_POSITION while an update is pending, means
                // the row has no current item.
                if (postion < 0) {
                    return;
                }
                Media item = getItem(postion);
                // The MediaItemView cast holds because onCreateViewHolder creates only that view
                // type.
                if (listener != null && item != null && isSelectable(v.getContext(), item)) {
                    if (previewClick) {
                        listener.onPreviewClick((MediaItemView) v, postion, item);
                    } else {
                        listener.onItemClick((MediaItemView) v, postion, item);
                    }
                }
            }
        }
    };

    /**
     * Attached to the whole cell; when LongPressTouchDefaultB calls onClick, the cell's item is
     * reported through onItemClick under the same checks as the preview path.
     */
    private LongPressTouchDefaultB touchListener = new LongPressTouchDefaultB() {
        @Override
        public void onClick(View v) {
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            if (layoutParams instanceof RecyclerView.LayoutParams) {
                int postion = ((RecyclerView.LayoutParams) layoutParams).getViewAdapterPosition();
                if (postion < 0) {
                    return;
                }
                Media item = getItem(postion);
                if (listener != null && item != null && isSelectable(v.getContext(), item)) {
                    listener.onItemClick((MediaItemView) v, postion, item);
                }
            }
        }
    };

    /**
     * Videos are never selectable and everything else is, so listener callbacks never receive a
     * video.
     */
    private boolean isSelectable(@NonNull Context context, @NonNull Media media) {
        boolean selectable = true;
        if (media.isVideo()) {
            selectable = false;
        }

        return selectable;
    }

    public interface MediaClickListener {
        void onItemClick(@NonNull MediaItemView itemView, int position, @NonNull Media item);

        void onPreviewClick(MediaItemView view, int position, Media item);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaHolder holder, int position) {
        holder.itemView.setOnTouchListener(touchListener);
        holder.itemView.setOnTouchListener(touchListener);
        // The same listener instances are reattached on each bind, because holders are recycled
        // between items.
        holder.mediaView.getPreViewBtn().setOnClickListener(clickListener);
        holder.mediaView.getPreViewBtn().setOnLongClickListener(longClickListener);
        // When getItem returns null, the holder keeps whatever it showed before.
        Media media = getItem(position);
        if (media != null) {
            holder.bind(media);
        }
    }

    public void setListener(MediaClickListener listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    public MediaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // No layout params are set here; the RecyclerView's LayoutManager supplies defaults when
        // the cell is added.
        MediaItemView mediaItemView = new MediaItemView(parent.getContext());
        return new MediaHolder(mediaItemView);
    }

    static class MediaHolder extends RecyclerView.ViewHolder {
        private MediaItemView mediaView;

        MediaHolder(@NonNull MediaItemView itemView) {
            super(itemView);
            mediaView = itemView;
        }

        void bind(@NonNull Media media) {
            // The load goes straight into the cell; the cell itself holds no reference to the
            // media.
            mediaView.setMediaData(media);
        }
    }
}
