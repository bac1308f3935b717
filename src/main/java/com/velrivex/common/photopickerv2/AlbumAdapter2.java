/*
 * Binds a list of Album entries to rows of an AdapterView, one row per album with a rounded cover
 * image, a display name and an item count. getView reuses rows through AlbumViewHolder and starts
 * a cover load through ImageRequestBuilder only when a row's cover path changes. release empties
 * the album list and releases the VideoFrameLoader.
 */
package com.velrivex.common.photopickerv2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import cn.garmevio.albumlibs.model.Album;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrivex.utils.image.ImageRequestBuilder;

import java.util.ArrayList;

public class AlbumAdapter2 extends BaseAdapter {

    ArrayList<Album> albums = new ArrayList<>();
    LayoutInflater inflater;
    Context context;

    /**
     * Keeps the caller's list itself, so changes the caller makes to it, and the clear in release,
     * are seen on both sides.
     */
    public AlbumAdapter2(Context context, ArrayList<Album> albums) {
        this.albums = albums;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void release() {
        context = null;
        if (albums != null) {
            albums.clear();
            albums = null;
        }

        VideoFrameLoader.getInstance(context).release();
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder viewHolder = null;
        // A fresh row is inflated and its three views are looked up once; recycled rows get them
        // back from the tag set here.
        if (convertView == null) {
            convertView = inflater.inflate(LayoutRes.floder_item, null);
            viewHolder = new AlbumViewHolder();
            viewHolder.cover = convertView.findViewById(ViewIds.ivFloderCover);
            viewHolder.title = convertView.findViewById(ViewIds.tvFloderName);
            viewHolder.count = convertView.findViewById(ViewIds.tvPhotoCount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AlbumViewHolder) convertView.getTag();
        }
        final String imagePath = albums.get(position).getCoverPath();
        // coverPath remembers what this recycled row last loaded, so rebinding the same album
        // skips a new image request; an empty or null cover path leaves the old image in place.
        if (!TextUtils.isEmpty(imagePath) && !imagePath.equals(viewHolder.coverPath)) {
            viewHolder.coverPath = imagePath;
            boolean isVideo = false;
            // Extension check: for "/dcim/a.MP4" the text after the last dot is "MP4", lowercased
            // to "mp4", so the cover is treated as video; a path with no dot gives lastIndexOf -1
            // and the whole path is compared.
            int postfixIndex = imagePath.lastIndexOf(".");
            String postfix = imagePath.substring(postfixIndex + 1);
            if ("mp4".equals(postfix.toLowerCase())) {
                isVideo = true;
            }
            ImageRequestBuilder builder;
            // Video covers are loaded without asBitmap2 or an explicit disk cache strategy; image
            // covers ask for a bitmap and cache with DiskCacheStrategy.ALL.
            if (isVideo) {
                builder = ImageRequestBuilder.with(context);
                builder.load2(imagePath);
                builder.centerCrop();
            } else {
                builder = ImageRequestBuilder.with(context);
                builder.load2(imagePath);
                builder.asBitmap2();
                builder.centerCrop();
                builder.diskCacheStrategy(DiskCacheStrategy.ALL);
            }
            builder.into(viewHolder.cover);
        }
        String title = albums.get(position).getDisplayName();
        if (title != null) {
            // Either of these two album names is shown as the localized all-photos string; a null
            // name is passed to setText as it is.
            if (title.equals("Albums") || title.equals("系统相册")) {
                viewHolder.title.setText(context.getResources().getString(StringRes2.photopicker_text_all_photo));
            } else {
                viewHolder.title.setText(title);
            }
        } else {
            viewHolder.title.setText(title);
        }
        // Concatenating with "" turns the count into text; passing the int straight to setText
        // would make it be read as a string resource id.
        viewHolder.count.setText("" + albums.get(position).getCount());
        return convertView;
    }

    class AlbumViewHolder {
        public RoundImageView cover;
        public TextView title;
        public TextView count;
        public String coverPath;
    }

}
