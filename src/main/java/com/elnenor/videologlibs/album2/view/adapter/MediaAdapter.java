/*
 * Binds Media items from AbsMediaAdapter's getItem into AlbumCell views and forwards each cell's
 * callbacks to a MediaCellListener.
 */
package com.elnenor.videologlibs.album2.view.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.paging.AbsMediaAdapter;
import cn.garmevio.paging.model.Media;

import com.elnenor.videologlibs.album2.view.AlbumCell;

public class MediaAdapter extends AbsMediaAdapter<MediaAdapter.MediaViewHolder> {

    /**
     * Keeps the AlbumCell so bind can pass the item and its position straight to it.
     */
    static class MediaViewHolder extends RecyclerView.ViewHolder {
        private AlbumCell cell;
        MediaViewHolder(@NonNull AlbumCell itemView) {
            super(itemView);
            cell = itemView;
        }
        void bind(@NonNull Media media, int position) {
            cell.bind(media, position);
        }
    }

    public interface MediaCellListener {
        void onCellClick(AlbumCell cell, int position, Media mMedia);
        void onCellLongClick(@NonNull AlbumCell cell, int position, @NonNull Media mMedia);
    }

    private MediaCellListener listener;

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
        AlbumCell cell = (AlbumCell) holder.itemView;
        // A fresh cell listener is set on every bind, replacing the one from the cell's previous
        // item. It reads listener only when a callback fires, so setListener may be called after
        // binding.
        cell.setAlbumCellListen(new AlbumCell.AlbumCellListener() {
            // Check clicks are reported as onCellClick, and thumbnail clicks, below, as
            // onCellLongClick.
            @Override
            public void onCheckClick(AlbumCell view, int position, Media media) {
                if (listener != null) {
                    listener.onCellClick(view, position, media);
                }
            }

            @Override
            public void onThumbClick(AlbumCell view, int position, Media media) {
                if (listener != null) {
                    listener.onCellLongClick(view, position, media);
                }
            }
        });
        holder.bind(getItem(position), position);
    }

    public void setListener(MediaCellListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AlbumCell cell = new AlbumCell(parent.getContext());
        return new MediaViewHolder(cell);
    }
}
