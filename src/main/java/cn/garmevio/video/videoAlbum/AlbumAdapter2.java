/*
 * RecyclerView adapter that lists Album folders as FolderItemViews, each showing a cover, a name,
 * an item count and an arrow that marks the selected row. setAlbums replaces the adapter's own
 * copy of the list and the selected index, then redraws everything. setSelectedPosition redraws
 * only the previous and the new row. A single shared click listener reads the tapped row's adapter
 * position from its layout params and passes the matching Album to the AlbumClickListener.
 */
package cn.garmevio.video.videoAlbum;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.album.view.FolderItemView;
import cn.garmevio.interphoto2.R;
import cn.garmevio.paging.model.Album;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

class AlbumAdapter2 extends RecyclerView.Adapter<AlbumAdapter2.AlbumHolder> {
    /**
     * Optional; while it is null, taps are ignored.
     */
    private AlbumClickListener listener;
    @NonNull
    private final List<Album> albums = new ArrayList<>();

    /**
     * A single instance serves every row, and the position is read at click time, so it stays
     * correct after rows move; NO_POSITION (-1) maps to a null item and the tap is dropped.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            if (layoutParams instanceof RecyclerView.LayoutParams) {
                int postion = ((RecyclerView.LayoutParams) layoutParams).getViewAdapterPosition();
                Album item = getItem(postion);
                if (listener != null && item != null) {
                    listener.onAlbumClick(v, postion, item);
                }
            }
        }
    };

    @Nullable
    private Album getItem(int postion) {
        if (postion >= 0 && postion < albums.size()) {
            return albums.get(postion);
        }
        return null;
    }

    public interface AlbumClickListener {
        void onAlbumClick(@NonNull View view, int position, @NonNull Album album);
    }

    /**
     * Row index whose arrow uses the "current" drawable.
     */
    private int selectedPosition;

    public AlbumAdapter2(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumHolder holder, int position) {
        holder.itemView.setOnClickListener(clickListener);
        Album album = getItem(position);
        if (album != null) {
            holder.bind(album, position);
        }
    }

    public void setListener(AlbumClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null list leaves the adapter empty; the selected index is replaced even when it does not
     * fit the new list.
     */
    public void setAlbums(List<Album> albums, int selectedPosition) {
        this.albums.clear();
        if (albums != null) {
            this.albums.addAll(albums);
        }
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        // Both notifications only schedule a rebind at the next layout pass, which sees the
        // updated field; moving from 2 to 5 rebinds rows 2 and 5, and only row 5 gets the current
        // arrow.
        int oldPosition = this.selectedPosition;
        if (oldPosition >= 0) {
            notifyItemChanged(oldPosition);
        }

        this.selectedPosition = selectedPosition;
        notifyItemChanged(selectedPosition);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @NonNull
    @Override
    public AlbumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row is created in code, full width and as tall as its content.
        FolderItemView folderItemView = new FolderItemView(parent.getContext());
        // Full width, content height.
        folderItemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AlbumHolder(folderItemView);
    }

    class AlbumHolder extends RecyclerView.ViewHolder {
        @NonNull
        private FolderItemView albumView;

        AlbumHolder(@NonNull FolderItemView itemView) {
            super(itemView);
            albumView = itemView;
        }

        void bind(@NonNull Album album, int position) {
            String coverPath = album.coverPath;
            if (!TextUtils.isEmpty(coverPath)) {
                // The suffix test is case-sensitive, so ".GIF" takes the other branch; GIFs load
                // as a single bitmap frame, and other images also cache the transformed result on
                // disk. In both branches thumbnail(0.5F) shows a half-size load first.
                if (coverPath.endsWith(".gif")) {
                    Glide.with(albumView.getContext()).asBitmap().load(coverPath)
                            .transform(new BitmapTransform(albumView.getContext(), ScreenUtils2.toPx(6)))
                            .dontAnimate()
                            .thumbnail(0.5F)
                            .into(albumView.coverImage);
                } else {
                    Glide.with(albumView.getContext()).load(coverPath)
                            .transform(new BitmapTransform(albumView.getContext(), ScreenUtils2.toPx(6)))
                            .dontAnimate()
                            .thumbnail(0.5F).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .into(albumView.coverImage);
                }

            } else {
                // Clearing cancels any pending load for this recycled view, so an earlier album's
                // cover cannot land on this row once it has been blanked.
                Glide.with(albumView.getContext()).clear(albumView.coverImage);
                albumView.coverImage.setImageDrawable(null);
            }

            albumView.folderNameView.setText(album.displayName);
            albumView.photoCountView.setText(String.valueOf(album.count));
            // Compared with the adapter's selectedPosition, so setSelectedPosition changes the
            // arrow only on rebound rows.
            if (position == selectedPosition) {
                albumView.arrowView.setImageResource(R.drawable.album_next_current);
            } else {
                albumView.arrowView.setImageResource(R.drawable.album_next_default);
            }
        }
    }
}
