/*
 * Builds the cover slider from two stacked children: a horizontal RecyclerView of thumbnails and a
 * SlidingWindowView drawn over it. Both are sized from the layout_width and layout_height
 * attributes read in the constructor. Drags on the window reach the listener set with
 * setiSlidingCallBack as progress from 0 to 1. setBitmap forwards to the window and setVideoPath
 * to the adapter.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.setvideocover.widght;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.videologlibs.previewedit.forvlogtool.setvideocover.adapter.SlidingRecyclerAdapter;

/**
 * 视频封面选择滑动条
 */
public class SlidingView extends RelativeLayout {
    /**
     * 滚动列表
     */
    private RecyclerView recyclerView;
    /**
     * 待滑动栏
     */
    private SlidingWindowView windowView;
    /**
     * 布局宽高
     */
    private int width, height;
    /**
     * 列表适配器
     */
    private SlidingRecyclerAdapter adapter;
    /**
     * 缩略图个数
     */
    public static int THUMB_COUNT = 6;
    /**
     * 滑动进度回调(0~1)
     */
    private OnSlidingProgressListener progressListener;

    public interface OnSlidingProgressListener {
        void onProgress(float delta);
    }

    public OnSlidingProgressListener getiSlidingCallBack() {
        return progressListener;
    }

    public void setiSlidingCallBack(OnSlidingProgressListener iSlidingCallBack) {
        this.progressListener = iSlidingCallBack;
    }

    private Context context;

    public SlidingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_width, android.R.attr.layout_height});
        // These are read before initViews because both children are sized from them.
        width = typedArray.getDimensionPixelSize(0, -1);
        height = typedArray.getDimensionPixelSize(1, -1);
        typedArray.recycle();
        initViews();
    }

    public void initViews() {
        recyclerView = new RecyclerView(context);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The thumbnails are 8 pixels smaller in each direction and centred, leaving a 4-pixel
        // margin that the full-size window border can overlap: a 600 by 100 view gives a 592 by 92
        // list.
        adapter = new SlidingRecyclerAdapter(context, width - 8, height - 8);
        recyclerView.setAdapter(adapter);
        RelativeLayout.LayoutParams params = new LayoutParams(width - 8, height - 8);
        params.addRule(CENTER_IN_PARENT);
        addView(recyclerView, params);

        //待滑动栏
        windowView = new SlidingWindowView(context, width, height);
        // The listener field is read on each move, so setiSlidingCallBack works whether it is
        // called before or after construction.
        windowView.setiGraySlidingCallBack(new SlidingWindowView.OnGrayProgressListener() {
            @Override
            public void onProgress(float delta) {
                if (progressListener != null) {
                    progressListener.onProgress(delta);
                }
            }
        });
        RelativeLayout.LayoutParams graParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Added after the list, so it is drawn on top and receives touches first.
        addView(windowView, graParams);

    }

    public void setBitmap(Bitmap bitmap) {
        windowView.setBitmap(bitmap);
    }

    public void setVideoPath(String videoPath) {
        if (adapter != null) {
            adapter.loadThumbnails(videoPath);
        }

    }
}
