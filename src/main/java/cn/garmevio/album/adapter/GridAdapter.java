/*
 * Shows each ThumbTask path as an image in a PhotoView cell through Glide. The adapter keeps the
 * caller's list by reference, so changes to it must be followed by the caller's notify calls.
 * Paths ending in ".gif" load as a bitmap, which shows a still frame, without the resource disk
 * cache setting; other paths cache the decoded resource on disk.
 */
package cn.garmevio.album.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.PhotoPicker.ThumbnailCache.ThumbTask;
import cn.garmevio.album.view.PhotoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.GridViewHolder> {
    private Context context;
    private List<ThumbTask> photos;

    public GridAdapter(Context context, List<ThumbTask> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public void onBindViewHolder(@NonNull GridViewHolder holder, final int position) {
        PhotoView p = (PhotoView) holder.itemView;
        ThumbTask task = photos.get(position);
        String path = task.path;
        // The test is case-sensitive, so ".GIF" takes the other branch.
        if (path.endsWith(".gif")) {
            Glide.with(context).asBitmap().load(path)
                    .dontAnimate()
                    .thumbnail(0.5f)
                    .into(p.getImageView());
        }
        else {
            Glide.with(context).load(path)
                    .dontAnimate()
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(p.getImageView());
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no cells.
        return photos == null ? 0 : photos.size();
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GridViewHolder(new PhotoView(context));
    }


    static class GridViewHolder extends RecyclerView.ViewHolder {

        public GridViewHolder(View itemView) {
            super(itemView);
        }
    }
}
