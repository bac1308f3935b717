/*
 * RecyclerView adapter for the slide feed that maps each ArticleDetailInfo to a video or an image
 * item view by its type. It creates a bare holder around a new item view, and on bind pushes the
 * data plus the listeners stored by the setters into that view. Listeners are read at bind time,
 * so the setters must be called before the first bind for it to see them.
 */
package com.velrivex.common.meetpage.slide.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.listener.ProgressListener;
import com.velrivex.common.listener.ShareCallback;
import com.velrivex.common.listener.TextActionListener;
import com.velrivex.common.meetpage.slide.SlideImageItemView;
import com.velrivex.common.meetpage.slide.SlideItemView;
import com.velrivex.common.meetpage.slide.SlideVideoItemView;

import java.util.List;

public class SlideAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ArticleDetailInfo> items;
    private TextActionListener imageLoadListener;
    private ProgressListener videoPlayListener;
    private ShareCallback itemClickListener;

    public SlideAdapter(Context context, List<ArticleDetailInfo> items) {
        this.context = context;
        this.items = items;
    }

    public void setImageLoadListener(TextActionListener listener) {
        imageLoadListener = listener;
    }

    public void setVideoPlayListener(ProgressListener listener) {
        videoPlayListener = listener;
    }

    public void setItemClickListener(ShareCallback listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor is held by reference, so the caller's later changes
        // are counted here; a null list would throw.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        ArticleDetailInfo data = items.get(position);
        // Type 2 is a video item, anything else is shown as an image item
        if (data != null && 2 == data.type) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only builds SlideItemViewHolder around a SlideItemView, so these
        // checks pass for every holder this adapter creates.
        if (holder instanceof SlideItemViewHolder) {
            if (holder.itemView instanceof SlideItemView) {
                SlideItemView itemView = (SlideItemView) holder.itemView;
                itemView.setData(items.get(position));
                itemView.setItemClickListener(itemClickListener);
                if (itemView instanceof SlideVideoItemView) {
                    ((SlideVideoItemView) itemView).setOnVideoPlayListener(videoPlayListener);
                } else if (itemView instanceof SlideImageItemView) {
                    ((SlideImageItemView) itemView).setOnImageLoadListener(imageLoadListener);
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType 2 matches what getItemViewType returns for video data; every other value,
        // including 1, builds an image view.
        if (viewType == 2) {
            // Item views are built with the adapter's context rather than the parent's, and get no
            // layout params here.
            return new SlideItemViewHolder(new SlideVideoItemView(context));
        }
        return new SlideItemViewHolder(new SlideImageItemView(context));
    }

    /**
     * Holds only the item view; all binding goes through the SlideItemView it wraps.
     */
    public static class SlideItemViewHolder extends RecyclerView.ViewHolder {
        public SlideItemViewHolder(View itemView) {
            super(itemView);
        }
    }

}
