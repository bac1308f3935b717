/*
 * Adapter for a slide list of works that picks a video or an image item view for each entry and
 * wires each bound view to the listeners set on the adapter. Entries whose type is "2" get a
 * SlideVideoItemView, which is prepared on bind and registered with SlideItemViewManager so it can
 * be released later. Every other entry, including a null one, gets a SlideImageItemView. Listeners
 * are copied into the item view at bind time, so setters called later reach only views bound from
 * then on.
 */
package com.velrivex.common.slidepage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.garmevio.communitylib.R;

import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.common.someinterface.OnLoadListener;
import com.velrivex.common.someinterface.OnVideoPlayStateListener;
import com.velrivex.common.someinterface.SlideItemClickListener;

import java.util.List;

public class SlideAdapter extends RecyclerView.Adapter {
    private static final String TAG = "SlideAdapter";
    /**
     * View type ids returned by getItemViewType and tested in onCreateViewHolder.
     */
    private static final int TYPE_IMAGE = 1, TYPE_VIDEO = 2;
    private List<PageDataInfo.OpusArticleInfo> datas;
    private Context mContext;

    public SlideAdapter(Context mContext, List<PageDataInfo.OpusArticleInfo> mDatas) {
        this.mContext = mContext;
        this.datas = mDatas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout roots of slide_video_item and slide_image_item must be these view classes, or
        // the casts throw.
        if (viewType == TYPE_VIDEO) {
            SlideItemView slideItemView = (SlideVideoItemView) LayoutInflater.from(mContext).inflate(R.layout.slide_video_item, parent, false);
            return new SlideItemViewHolder(slideItemView);
        } else {
            SlideItemView slideItemView = (SlideImageItemView) LayoutInflater.from(mContext).inflate(R.layout.slide_image_item, parent, false);
            return new SlideItemViewHolder(slideItemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SlideItemViewHolder) {
            if (holder.itemView instanceof SlideItemView) {
                SlideItemView slideItemView = (SlideItemView) holder.itemView;
                // Data is set before the listeners, and a reused view gets the adapter's current
                // listeners, possibly null, on each bind.
                slideItemView.setData(datas.get(position));
                slideItemView.setItemClickListener(mItemClickListener);
                if (slideItemView instanceof SlideVideoItemView) {
                    SlideVideoItemView slideVideoItemView = (SlideVideoItemView) slideItemView;
                    slideVideoItemView.setOnVideoPlayListener(mVideoPlayStateListener);
                    /* 获取视频控件实例,展示第一帧*/
                    slideVideoItemView.prepare();
                    // The manager ignores a view it already holds, so rebinding a recycled video
                    // view does not add it twice.
                    SlideItemViewManager.getInstance().addSlideItemView(slideItemView);
                } else if (slideItemView instanceof SlideImageItemView) {
                    SlideImageItemView slideImageItemView = (SlideImageItemView) slideItemView;
                    slideImageItemView.setOnImageLoadListener(mOnImageLoadListener);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the string "2" in type selects video; a null entry or any other value falls back to
        // image.
        PageDataInfo.OpusArticleInfo info = datas.get(position);
        if (info != null) {
            if ("2".equals(info.type)) {
                return TYPE_VIDEO;
            }
        }
        return TYPE_IMAGE;
    }

    private OnVideoPlayStateListener mVideoPlayStateListener;

    public void setOnVideoPlayStateListener(OnVideoPlayStateListener listener) {
        mVideoPlayStateListener = listener;
    }

    private OnLoadListener mOnImageLoadListener;

    public void setOnImageLoadListener(OnLoadListener listener) {
        mOnImageLoadListener = listener;
    }

    private SlideItemClickListener mItemClickListener;

    public void setItemClickListener(SlideItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class SlideItemViewHolder extends RecyclerView.ViewHolder {
        public SlideItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
