/*
 * Binds paged Media entries to VideoAlbumItemView2 cells and turns touches on a cell or its
 * preview button into ItemClickListener callbacks. Three shared listener instances are attached on
 * every bind: a touch listener on the whole cell, plus a click listener and a long-click listener
 * on the preview button. Each one finds the cell's adapter position from its RecyclerView layout
 * params and fetches the Media for it. It reports that item only when a listener is set and the
 * item is non-null.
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

class VideoAlbumAdapter extends AbsMediaAdapter<VideoAlbumAdapter.MediaViewHolder> {

    /**
     * Receives the item callbacks; while it is null, every touch and click is dropped.
     */
    private ItemClickListener listener;

    /**
     * Long-pressing the preview button runs the same path as clicking it, with the button itself
     * as the view.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            clickListener.onClick(v);
            return true;
        }
    };

    /**
     * Attached to the whole cell, so v is the VideoAlbumItemView2 itself; its onClick reports the
     * cell through onItemLongClick.
     */
    private LongPressTouchDefaultB touchListener = new LongPressTouchDefaultB() {
        @Override
        public void onClick(View v) {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (!(lp instanceof RecyclerView.LayoutParams)) {
                return;
            }

            RecyclerView.LayoutParams mlp = (RecyclerView.LayoutParams) lp;
            int adapterPosition = mlp.getViewAdapterPosition();
            // getViewAdapterPosition is negative when the view has no current position, for
            // example while it is being removed, so nothing is reported then.
            if (adapterPosition < 0) {
                return;
            }

            Media item = getItem(adapterPosition);

            if (listener != null && item != null) {
                if (canSelect(v.getContext(), item)) {
                    listener.onItemLongClick((VideoAlbumItemView2) v, adapterPosition, item);
                }
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A view that is not a ViewGroup is taken to be the preview button: it is swapped for
            // its parent so the position lookup and the VideoAlbumItemView2 cast apply to the
            // cell, and it is reported as onItemClick; a ViewGroup goes to onItemLongClick
            // instead.
            boolean clickPreView = false;
            if (!(v instanceof ViewGroup)) {
                clickPreView = true;
                v = (View) v.getParent();
            }

            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (!(lp instanceof RecyclerView.LayoutParams)) {
                return;
            }

            RecyclerView.LayoutParams mlp = (RecyclerView.LayoutParams) lp;
            int adapterPosition = mlp.getViewAdapterPosition();
            if (adapterPosition < 0) {
                return;
            }

            Media item = getItem(adapterPosition);

            if (listener != null && item != null) {
                if (canSelect(v.getContext(), item)) {
                    if (clickPreView) {
                        listener.onItemClick((VideoAlbumItemView2) v, adapterPosition, item);
                    } else {
                        listener.onItemLongClick((VideoAlbumItemView2) v, adapterPosition, item);
                    }
                }
            }
        }
    };


    /**
     * mimetype支持
     */
    private boolean canSelect(@NonNull Context context, @NonNull Media item) {
        // Both branches return true, so this check lets every item through.
        if (item.isVideo()) {
            // 视频支持不支持目前不判断
            return true;
        }
        return true;
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
        // Listeners are shared and only reassigned here; at click time they look up the item again
        // from the view's current position.
        holder.itemView.setOnTouchListener(touchListener);
        holder.mediaView.getPreViewBtn().setOnClickListener(clickListener);
        holder.mediaView.getPreViewBtn().setOnLongClickListener(longClickListener);
        Media item = getItem(position);
        // When getItem yields null, bind is skipped and the holder keeps whatever it showed
        // before.
        if (item != null) {
            holder.bind(item);
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int itemType) {
        return new MediaViewHolder(new VideoAlbumItemView2(parent.getContext()));
    }

    static class MediaViewHolder extends RecyclerView.ViewHolder {
        private VideoAlbumItemView2 mediaView;

        MediaViewHolder(@NonNull VideoAlbumItemView2 itemView) {
            super(itemView);
            mediaView = itemView;
        }

        void bind(@NonNull Media media) {
            mediaView.setMediaData(media);
        }
    }

    public interface ItemClickListener {

        void onItemClick(@NonNull VideoAlbumItemView2 itemView, int position, @NonNull Media item);

        void onItemLongClick(@NonNull VideoAlbumItemView2 itemView, int position, @NonNull Media item);
    }
}
