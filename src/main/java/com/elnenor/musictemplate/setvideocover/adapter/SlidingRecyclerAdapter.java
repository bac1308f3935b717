/*
 * loadFrames reads the video duration and decodes a fixed number of frames at equal steps on a
 * background thread. It then hands the finished list to the main thread, where
 * notifyDataSetChanged lets RecyclerView bind each bitmap into a fixed-size ImageView. Until that
 * happens the list is empty and no items show.
 */
package com.elnenor.musictemplate.setvideocover.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.musictemplate.setvideocover.media.MediaInfoReader;
import com.elnenor.musictemplate.setvideocover.widght.SlidingView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows SlidingView.dividerCount evenly spaced frames side by side as the slider strip.
 */
public class SlidingRecyclerAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder>{

    private List<Bitmap> frames = new ArrayList<>();  // 用来存放分帧图片。
    /**
     * Written on the loader thread, and used there only to space the decode times.
     */
    private int videoDuration;                        // 视频的时长。
    private int itemWidth = 0;
    private int itemHeight = 0;
    private Handler mainHandler = new Handler();            //用于指定消息的位置在主线程。
    private Context context;

    public SlidingRecyclerAdapter(Context context, int width, int height){
        this.context = context;
        this.itemWidth = width;
        this.itemHeight = height;
    }

    /**
     * 在子线程中按视频时长均匀解码 SlidingView.dividerCount 帧，完成后在主线程刷新列表。
     */
    public void loadFrames(final String path){
        new  Thread(new Runnable() {
            @Override
            public void run() {
                //根据传过来的视频文件路径path，得到AVInfo。
                AVInfo info = MediaInfoReader.getInfo(path, false);
                if (info != null){

                    videoDuration = info.duration;
                    // The new set is decoded one by one into a separate list on this thread and
                    // swapped in on the main thread.
                    final List<Bitmap> newFrames = new ArrayList<>();
                    // Times step by videoDuration / dividerCount in integer division, so a
                    // duration of 10000 with 8 frames gives 0, 1250, ..., 8750; the last frame
                    // sits one step before the end.
                    int time = 0;
                    for (int i = 0; i < SlidingView.dividerCount; i ++){
                        Bitmap bitmap = AVUtils.avDecodeOneFrame(path, time, false, true, 0);
                        time += videoDuration / SlidingView.dividerCount;
                        newFrames.add(bitmap);
                    }

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The list reference is replaced only here, on the main thread, so
                            // getItemCount and onBindViewHolder always read one complete list.
                            frames = newFrames;
                            notifyDataSetChanged();
                        }
                    });
                }else {
                    // When no info can be read, no frames load and the strip stays empty; only a
                    // toast is shown.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "获取不到视频信息", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ImageView imageView = (ImageView)holder.itemView;
        // An entry is null if its decode failed; the ImageView then shows only the dark background
        // set in onCreateViewHolder.
        imageView.setImageBitmap(frames.get(position));  // 为item设置图片。
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(0xFF222222);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Each cell takes one share of the total width so that dividerCount cells fill it: a width
        // of 720 with 8 cells gives 90 each, and any remainder of the division is left empty.
        ViewGroup.LayoutParams params = new RecyclerView.LayoutParams(itemWidth / SlidingView.dividerCount, itemHeight);
        imageView.setLayoutParams(params);
        return new ItemViewHolder(imageView);
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder{

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
