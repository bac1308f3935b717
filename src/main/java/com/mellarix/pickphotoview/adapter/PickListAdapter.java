/*
 * Lists image directories as rows that show a cover, the directory name and its image count. The
 * data comes from directory names and a name-to-paths map taken from ImageDataManager when the
 * adapter is built. One click listener serves every row and tells rows apart by the directory name
 * stored as a tag.
 */
package com.mellarix.pickphotoview.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mellarix.pickphotoview.R;
import com.mellarix.pickphotoview.model.DirImage;
import com.mellarix.pickphotoview.model.GroupImage;
import com.mellarix.pickphotoview.util.ImageDataManager;

import java.util.List;

public class PickListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private GroupImage groupImage;
    private DirImage dirImage;
    private View.OnClickListener clickListener;

    /**
     * Both data objects are fetched once here; dirImage may be null, which yields an empty list.
     */
    public PickListAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        groupImage = ImageDataManager.getInstance(context).getGroupImage();
        this.dirImage = ImageDataManager.getInstance(this.context).getDirImage();
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return dirImage != null ? dirImage.dirName.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(dirImage != null) {
            String dirName = dirImage.dirName.get(position);
            // Looks up the paths for this name; bind expects the list to be non-null and to hold
            // at least one path.
            List<String> images = groupImage.mGroupMap.get(dirName);
            ((DirViewHolder) holder).bind(dirName, images);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = new DirViewHolder(LayoutInflater.from(context).inflate(R.layout.pick_item_list_layout, parent, false));
        // The same listener is attached to every row at creation, since a row's identity comes
        // from its tag at click time.
        holder.itemView.setOnClickListener(clickListener);
        return holder;
    }

    private class DirViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private ImageView openIcon;
        private TextView dirNameView;
        private TextView photoSizeView;

        DirViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_cover);
            openIcon = itemView.findViewById(R.id.iv_list_open);
            dirNameView = itemView.findViewById(R.id.tv_dir_name);
            photoSizeView = itemView.findViewById(R.id.tv_photo_size);
            // Tints the open arrow gray; SRC_ATOP keeps the drawable's shape and replaces its
            // colors.
            Drawable listOpenDrawable = context.getResources().getDrawable(R.mipmap.pick_list_open);
            listOpenDrawable.setColorFilter(context.getResources().getColor(R.color.pick_gray), PorterDuff.Mode.SRC_ATOP);
            openIcon.setBackgroundDrawable(listOpenDrawable);
        }

        void bind(String dirName, List<String> images) {
            dirNameView.setText(dirName);
            photoSizeView.setText(String.format(context.getString(R.string.pick_photo_size), images.size() + ""));
            // The first path serves as the cover; thumbnail(0.3f) shows a 30% size version while
            // the full image loads.
            Glide.with(context).load(Uri.parse("file://" + images.get(0))).thumbnail(0.3f).into(coverView);
            // The click listener reads this tag back to know which directory was tapped.
            itemView.setTag(R.id.pick_dir_name, dirName);
        }
    }

}
