/*
 * Combines the thumbnail strip and the draggable cursor into one widget whose size comes from its
 * XML layout_width and layout_height. The constructor reads those sizes, then builds a horizontal
 * RecyclerView backed by SlidingRecyclerAdapter and lays the cursor view over it. Cursor progress
 * is forwarded to whatever SlidingProgressListener is set at that moment. setVideoPath starts
 * thumbnail loading, and setBitmap shows a frame inside the cursor.
 */
package com.velrivex.common.editvideo.setvideocover.widght;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.common.editvideo.setvideocover.adapter.SlidingRecyclerAdapter;

public class SlidingView extends RelativeLayout {

    /**
     * Shared by the adapter and the cursor: it sets how many thumbnails are decoded, each item's
     * width and the cursor's width.
     */
    public static int FRAME_COUNT = 6;
    private Context context;
    private RecyclerView recyclerView;
    private SlidingCursorView cursorView;
    private int width;
    private int height;
    private SlidingRecyclerAdapter adapter;
    private SlidingProgressListener callback;

    public interface SlidingProgressListener
    {
        void onProgress(float progress);
    }

    public SlidingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // The sizes are read as pixels from the attributes because the children below are sized
        // from them before any layout pass.
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_width, android.R.attr.layout_height});
        width = ta.getDimensionPixelSize(0, LayoutParams.MATCH_PARENT);
        height = ta.getDimensionPixelSize(1, LayoutParams.MATCH_PARENT);
        ta.recycle();

        setupChildViews();
    }

    public void setupChildViews() {
        recyclerView = new RecyclerView(context);
        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(context);
        recyclerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(recyclerLayoutManager);
        // The strip is 8 px smaller than the widget in each dimension and centred, which leaves a
        // 4 px margin on each side inside the cursor's full-size area.
        adapter = new SlidingRecyclerAdapter(context, width - 8, height - 8);
        recyclerView.setAdapter(adapter);
        LayoutParams recyclerLayoutParams = new LayoutParams(width - 8, height - 8);
        recyclerLayoutParams.addRule(CENTER_IN_PARENT);
        addView(recyclerView, recyclerLayoutParams);

        // Added after the strip, so it is drawn on top and receives touches first.
        cursorView = new SlidingCursorView(context, width, height);
        cursorView.setiGraySlidingCallBack(new SlidingCursorView.CursorProgressListener() {
            @Override
            public void onProgress(float progress) {
                // callback is checked on each event, so a listener set after construction still
                // receives progress.
                if (callback != null)
                {
                    callback.onProgress(progress);
                }
            }
        });
        LayoutParams cursorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(cursorView, cursorParams);
    }


    public SlidingProgressListener getiSlidingCallBack() {
        return callback;
    }

    public void setBitmap(Bitmap bitmap)
    {
        cursorView.setBitmap(bitmap);
    }

    public void setVideoPath(String path)
    {
        if (adapter != null)
        {
            adapter.loadFrames(path);
        }
    }

    public void setiSlidingCallBack(SlidingProgressListener progressListener) {
        this.callback = progressListener;
    }
}
