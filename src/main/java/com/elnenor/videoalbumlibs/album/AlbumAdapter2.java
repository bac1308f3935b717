/*
 * RecyclerView adapter that shows one row per Album with its cover, name and item count. The row
 * at selectedIndex is drawn in white and the others in grey. One shared touch listener turns a tap
 * into the row's adapter position, looks up that album and forwards it to OnAlbumClickListener.
 * The adapter owns its album list: setAlbums replaces it wholesale, and setSelectedIndex redraws
 * only the old and new rows.
 */
package com.elnenor.videoalbumlibs.album;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.paging.model.Album;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

class AlbumAdapter2 extends RecyclerView.Adapter<AlbumAdapter2.AlbumViewHolder> {

    @NonNull
    private final List<Album> albums;
    private int selectedIndex;
    private OnAlbumClickListener listener;
    /**
     * One instance serves every row. The position is read from the view's layout params at click
     * time rather than stored at bind time.
     */
    private TouchFeedbackListener touchListener = new TouchFeedbackListener() {
        @Override
        public void onClick(View view) {
            final ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof RecyclerView.LayoutParams) {
                // This can be RecyclerView.NO_POSITION (-1) during a layout pass. getItem then
                // returns null and the click is dropped.
                final int index = ((RecyclerView.LayoutParams) params).getViewAdapterPosition();
                Album album = getItem(index);
                if (listener != null && album != null) {
                    listener.onAlbumClick(view, index, album);
                }
            }
        }
    };

    public AlbumAdapter2(int selectedIndex) {
        albums = new ArrayList<>();
        this.selectedIndex = selectedIndex;
    }

    @Nullable
    private Album getItem(int index) {
        // Any index outside 0..size-1 yields null, which callers treat as "no row".
        if (index >= 0 && index < albums.size())
            return albums.get(index);
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
        // The shared listener is attached on every bind, so recycled rows always carry it.
        holder.itemView.setOnTouchListener(touchListener);
        Album album = getItem(position);
        if (album != null) {
            holder.bind(album, position);
        }
    }

    public void setOnAlbumClickListener(OnAlbumClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the caller's albums into the owned list, so later edits to the caller's list are not
     * seen. A null list leaves the adapter empty.
     */
    public void setAlbums(List<Album> albums, int selectIndex) {
        this.albums.clear();
        if (albums != null) {
            this.albums.addAll(albums);
        }
        this.selectedIndex = selectIndex;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        final int lastIndex = this.selectedIndex;
        // A negative previous index means no row was highlighted, so only the new row is
        // refreshed.
        if (lastIndex >= 0) {
            notifyItemChanged(lastIndex);
        }
        this.selectedIndex = index;
        notifyItemChanged(index);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final MediaCellLayout mediaCellView = new MediaCellLayout(parent.getContext());
        // MATCH_PARENT width with WRAP_CONTENT height makes each row span the list's width.
        mediaCellView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new AlbumViewHolder(mediaCellView);
    }

    public interface OnAlbumClickListener {
        void onAlbumClick(@NonNull View view, int index, @NonNull Album album);
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        private MediaCellLayout cellView;

        AlbumViewHolder(@NonNull MediaCellLayout cellView) {
            super(cellView);
            this.cellView = cellView;
        }

        void bind(@NonNull Album album, int index) {
            final String path = album.coverPath;
            if (!TextUtils.isEmpty(path)) {
                Glide.with(cellView.getContext()).load(path).into(cellView.thumbnail);
            } else {
                Glide.with(cellView.getContext()).clear(cellView.thumbnail);
            }
            cellView.titleText.setText(album.displayName);
            cellView.subtitleText.setText(String.valueOf(album.count));
            // The highlight is decided at bind time from the adapter's current index, which is why
            // setSelectedIndex must re-notify both the old and the new row.
            int textColor = index == AlbumAdapter2.this.selectedIndex ? Color.WHITE : 0xFF666666;
            cellView.titleText.setTextColor(textColor);
            cellView.subtitleText.setTextColor(textColor);
        }
    }
}
