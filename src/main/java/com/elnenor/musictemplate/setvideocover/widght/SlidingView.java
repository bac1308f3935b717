/*
 * Stacks a horizontal RecyclerView of frames, inset slightly, under a full-size GraySlidingView
 * window, and forwards the window's 0-to-1 position to an outside listener. The size is read once
 * at construction from layout_width and layout_height as pixel dimensions. Both child views are
 * sized from it and are not resized by later layout passes. setVideoPath hands the path to the
 * adapter, and setBitmap sets the window image.
 */
package com.elnenor.musictemplate.setvideocover.widght;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.musictemplate.setvideocover.adapter.SlidingRecyclerAdapter;

public class SlidingView extends RelativeLayout
{
    private RecyclerView recyclerView;
    private GraySlidingView grayView;
    private Context context;
    private SlidingRecyclerAdapter slidingAdapter;
    private int viewWidth;
    private int viewHeight;

    /**
     * GraySlidingView divides the width by this value to size its window. A change only affects
     * views built afterwards.
     */
    public static int dividerCount = 6; //分割断数

    public SlidingView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        int[] attribute = new int[]{
            android.R.attr.layout_width,
            android.R.attr.layout_height
        };
        TypedArray typedArray = context.obtainStyledAttributes(attrs, attribute);
        // Indexes 0 and 1 follow the order of the attribute array; -1 is the result when the
        // attribute is absent.
        viewWidth = typedArray.getDimensionPixelSize(0, -1);
        viewHeight = typedArray.getDimensionPixelSize(1, -1);
        typedArray.recycle();
        initViews();
    }

    public void initViews()
    {
        recyclerView = new RecyclerView(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Frames get 8 px less in each dimension. Centred in the parent, this leaves 4 px on every
        // side.
        slidingAdapter = new SlidingRecyclerAdapter(context, viewWidth - 8, viewHeight - 8);
        recyclerView.setAdapter(slidingAdapter);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewWidth - 8, viewHeight - 8);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(recyclerView, layoutParams);

        // Added after the RecyclerView, so it draws on top and receives touches first.
        grayView = new GraySlidingView(context, viewWidth, viewHeight);
        grayView.setiGraySlidingCallBack(new GraySlidingView.GrayProgressCallback()
        {
            @Override
            public void onProgress(float progress)
            {
                // progressCallBack is read on each event, so a listener set after construction
                // still receives updates.
                if (progressCallBack != null)
                {
                    progressCallBack.onProgress(progress);
                }
            }
        });
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(grayView, layoutParams1);
    }

    public void setBitmap(Bitmap bitmap)
    {
        grayView.setBitmap(bitmap);
    }

    public void setVideoPath(String videoPath)
    {
        // slidingAdapter is created in initViews, which the constructor calls.
        if (slidingAdapter != null)
        {
            slidingAdapter.loadFrames(videoPath);
        }
    }

    private ProgressListener progressCallBack;

    public void setiSlidingCallBack(ProgressListener callback)
    {
        this.progressCallBack = callback;
    }

    public ProgressListener getiSlidingCallBack()
    {
        return this.progressCallBack;
    }

    public interface ProgressListener
    {
        void onProgress(float progress);
    }
}
