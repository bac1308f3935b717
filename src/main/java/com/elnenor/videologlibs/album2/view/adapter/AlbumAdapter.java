/*
 * Shows albums as rows of cover image, display name and item count. The row at selectedPosition is
 * drawn in white text and all others in gray. setAlbums replaces the contents and the selection
 * together, and setSelectedPosition rebinds just the old and new rows. A single shared touch
 * listener turns a tap into onItemClick with the row's current adapter position and album.
 */
package com.elnenor.videologlibs.album2.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.paging.model.Album;

import com.elnenor.videologlibs.album2.view.AlbumItemView;
import com.elnenor.videologlibs.album2.view.TouchClickListener;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    @NonNull
    private final List<Album> albums = new ArrayList<>();

    /**
     * A negative value highlights no row.
     */
    private int selectedPosition;

    public AlbumAdapter(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        private AlbumItemView cellView;

        AlbumViewHolder(@NonNull AlbumItemView itemView) {
            super(itemView);
            this.cellView = itemView;
        }

        void bind(@NonNull Album album, int position) {
            String coverPath = album.coverPath;
            // Glide is cleared when there is no cover, so a recycled row does not keep showing the
            // previous album's image.
            if (!TextUtils.isEmpty(coverPath)) {
                Glide.with(cellView.getContext()).load(coverPath).into(cellView.thumbView);
            } else {
                Glide.with(cellView.getContext()).clear(cellView.thumbView);
            }

            cellView.titleView.setText(album.displayName);
            cellView.subtitleView.setText(String.valueOf(album.count));

            // Both colors are set in each branch, because recycled rows keep whatever color they
            // were last bound with.
            if (position == selectedPosition) {
                cellView.titleView.setTextColor(0xffffffff);
                cellView.subtitleView.setTextColor(0xffffffff);
            } else {
                cellView.titleView.setTextColor(0xff666666);
                cellView.subtitleView.setTextColor(0xff666666);
            }
        }
    }

    private OnItemClickListener listener;
    private TouchClickListener clickListener = new TouchClickListener() {
        @Override
        public void onClick(View v) {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (lp instanceof RecyclerView.LayoutParams) {
                // The adapter position can be NO_POSITION (-1) while the list is changing. getItem
                // then returns null and the tap is ignored.
                int position = ((RecyclerView.LayoutParams) lp).getViewAdapterPosition();
                Album album = getItem(position);
                if (listener != null && album != null) {
                    listener.onItemClick(v, position, album);
                }
            }
        }
    };

    @Nullable
    private Album getItem(int position) {
        if (position >= 0 && position < albums.size()) {
            return albums.get(position);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
        // One listener instance is shared by all rows. It finds the row from the view it receives,
        // not from this position.
        holder.itemView.setOnTouchListener(clickListener);
        Album album = getItem(position);
        if (album != null) {
            holder.bind(album, position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setAlbums(List<Album> albums, int selectedPosition) {
        this.albums.clear();
        if (albums != null) {
            // The elements are copied into this adapter's own list, so later changes to the
            // caller's list do not show. Passing null leaves the list empty.
            this.albums.addAll(albums);
        }
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        // restore to normal color
        if (this.selectedPosition >= 0) {
            // The old row is rebound first so it loses the highlight. Moving from 2 to 5 refreshes
            // only rows 2 and 5.
            notifyItemChanged(this.selectedPosition);
        }
        // set to selected color
        this.selectedPosition = selectedPosition;
        notifyItemChanged(selectedPosition);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AlbumItemView cellView = new AlbumItemView(parent.getContext());
        // The click handler reads RecyclerView.LayoutParams to find a tapped row's position.
        ViewGroup.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cellView.setLayoutParams(lp);
        return new AlbumViewHolder(cellView);
    }

    public interface OnItemClickListener {
        void onItemClick(@NonNull View v, int position, @NonNull Album item);
    }
}
