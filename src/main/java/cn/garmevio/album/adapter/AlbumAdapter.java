/*
 * RecyclerView adapter for the album folder list. It holds its own copy of the albums and marks
 * the row at selectedIndex with white text and a different arrow icon, while other rows get grey
 * text. Clicks go to the listener with the bound position. updateAlbums replaces the whole list
 * and redraws everything, while setSelectedIndex redraws only the old and new selected rows.
 */
package cn.garmevio.album.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.album.view.FolderItemView;
import cn.garmevio.albumlibs.model.Album;
import cn.garmevio.interphoto2.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    private List<Album> albums;

    private Context context;
    private int selectedIndex;
    private OnItemClickListener listener;

    public AlbumAdapter(Context context, List<Album> items, int selected) {
        this.context = context;
        // A copy, so the caller's list can change without the adapter's count falling out of step.
        this.albums = new ArrayList<>();
        if (items != null)
            this.albums.addAll(items);
        this.selectedIndex = selected;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, final int position) {
        FolderItemView itemView = (FolderItemView) holder.itemView;
        Album album = albums.get(position);
        String cover = album.getCoverPath();
        // Empty covers skip loading; the else branch cancels any pending load so a recycled row
        // does not show another album's cover.
        if (!TextUtils.isEmpty(cover))
            Glide.with(context).asBitmap().load(cover)
                    .dontAnimate()
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(itemView.coverImage);
        else {
            Glide.with(context).clear(itemView.coverImage);
            itemView.coverImage.setImageDrawable(null);
        }
        itemView.folderNameView.setText(album.getDisplayName());
        itemView.photoCountView.setText(String.valueOf(album.getCount()));
        // Colors are ARGB: 0xffffffff for the selected row and 0xff666666 for the others.
        if (position == selectedIndex) {
            itemView.folderNameView.setTextColor(0xffffffff);
            itemView.photoCountView.setTextColor(0xffffffff);
            itemView.arrowView.setImageResource(R.drawable.album_next_current);
        } else {
            itemView.folderNameView.setTextColor(0xff666666);
            itemView.photoCountView.setTextColor(0xff666666);
            itemView.arrowView.setImageResource(R.drawable.album_next_default);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after rows are bound.
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    public void updateAlbums(List<Album> newAlbums, int selectedIndex) {
        albums.clear();
        if (newAlbums != null)
            albums.addAll(newAlbums);
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        if (selectedIndex != index) {
            int lastPos = selectedIndex;
            selectedIndex = index;
            // For example, moving the selection from 2 to 5 redraws only rows 2 and 5.
            notifyItemChanged(lastPos);
            notifyItemChanged(selectedIndex);
        }
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumViewHolder(new FolderItemView(context));
    }

    static class AlbumViewHolder extends RecyclerView.ViewHolder {

        public AlbumViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int index);
    }

}
