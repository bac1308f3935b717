/*
 * Shows paged Media items in a RecyclerView, one MediaCellView per row, and reports taps to one
 * registered MediaClickListener. onBindViewHolder attaches the shared touchListener to each cell
 * and binds its item. On a tap, the listener reads the cell's current adapter position, fetches
 * the Media from the base adapter and hands the cell, position and item to the listener.
 */
package com.elnenor.videoalbumlibs.album;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.paging.AbsMediaAdapter;
import cn.garmevio.paging.model.Media;

class AlbumAdapter3 extends AbsMediaAdapter<AlbumAdapter3.MediaViewHolder> {

    /**
     * Keeps the cell view typed, so bind can push a Media into it without casting itemView.
     */
    static class MediaViewHolder extends RecyclerView.ViewHolder {
        private MediaCellView thumbView;

        MediaViewHolder(@NonNull MediaCellView thumbView) {
            super(thumbView);
            this.thumbView = thumbView;
        }

        void bind(@NonNull Media media) {
            thumbView.bind(media);
        }
    }

    public interface MediaClickListener {
        void onMediaClick(@NonNull MediaCellView mediaCellView, int position, @NonNull Media media);
    }

    private MediaClickListener listener;
    /**
     * A single instance serves every cell, so it works out the tapped item from the view's layout
     * params rather than a captured position; recycled cells therefore report the item they
     * currently show.
     */
    private TouchFeedbackListener touchListener = new TouchFeedbackListener() {
        @Override
        public void onClick(View v) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            if (params instanceof RecyclerView.LayoutParams) {
                int position = ((RecyclerView.LayoutParams) params).getViewAdapterPosition();
                // getViewAdapterPosition returns RecyclerView.NO_POSITION (-1) when the view has
                // no current item, so the tap is dropped.
                if (position < 0) {
                    return;
                }
                Media media = getItem(position);
                // Taps made before setClickListener, or on a null item, are ignored.
                if (listener != null && media != null) {
                    if(isSupportedMedia(v.getContext(), media)) {
                        listener.onMediaClick((MediaCellView) v, position, media);
                    }
                }
            }
        }
    };

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MediaCellView cellView = new MediaCellView(parent.getContext());
        return new MediaViewHolder(cellView);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
        holder.itemView.setOnTouchListener(touchListener);
        holder.bind(getItem(position));
    }

    public void setClickListener(MediaClickListener listener) {
        this.listener = listener;
    }

    private boolean isSupportedMedia(@NonNull Context context, @NonNull Media media) {
        media.isVideo();
        return true;
    }
}
