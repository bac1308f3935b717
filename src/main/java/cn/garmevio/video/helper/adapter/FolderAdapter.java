/*
 * Shows a list of photo folders in a RecyclerView, one FolderItemView per folder. Each row shows
 * the folder's cover image, name and item count, and the row at selectedIndex is drawn in white
 * with a highlighted arrow. A tap on a row goes to the registered OnItemClickListener with the
 * row's position.
 */
package cn.garmevio.video.helper.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.album.view.FolderItemView;
import cn.garmevio.interphoto2.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    private Context context;
    /**
     * Stays null unless assigned, and taps are ignored while it is null.
     */
    private OnItemClickListener listener;
    /**
     * Held by reference, not copied, so the count and rows follow this list.
     */
    private List<FolderInfo> folders;
    /**
     * As an int field it starts at 0, so the first row is highlighted by default.
     */
    private int selectedIndex;

    public FolderAdapter(Context context, List<FolderInfo> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Each row is a fresh FolderItemView, and onBindViewHolder casts itemView back to that
        // type.
        return new FolderViewHolder(new FolderItemView(context));
    }

    @Override
    public void onBindViewHolder(@NonNull FolderViewHolder viewHolder, final int i) {
        FolderItemView folderItemView = (FolderItemView) viewHolder.itemView;
        FolderInfo folder  = folders.get(i);
        String coverPath = folder.getCover();
        // With a null or empty cover path no image load is started for this row.
        if(!TextUtils.isEmpty(coverPath)) {
            // For a GIF, asBitmap decodes only a still frame, so the cover is not animated.
            if(coverPath.endsWith(".gif")) {
                Glide.with(context).asBitmap().load(coverPath)
                        .dontAnimate()
                        .thumbnail(0.5f)
                        .into(folderItemView.coverImage);
            } else {
                Glide.with(context).load(coverPath)
                        .dontAnimate()
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(folderItemView.coverImage);
            }
        }

        folderItemView.folderNameView.setText(folder.getName());
        folderItemView.photoCountView.setText(String.valueOf(folder.getCount()));

        if (i == selectedIndex) {
            folderItemView.folderNameView.setTextColor(Color.WHITE);
            folderItemView.photoCountView.setTextColor(Color.WHITE);
            folderItemView.arrowView.setImageResource(R.drawable.album_next_current);
        } else {
            // Unselected rows use opaque gray, 0xFF666666.
            folderItemView.folderNameView.setTextColor(0xFF666666);
            folderItemView.photoCountView.setTextColor(0xFF666666);
            folderItemView.arrowView.setImageResource(R.drawable.album_next_default);
        }

        folderItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the position captured when the row was bound.
                    listener.onItemClick(v, i);
                }
            }
        });
    }

    static class FolderViewHolder extends RecyclerView.ViewHolder {
        public FolderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View v, int index);
    }
}
