/*
 * Supplies the horizontal thumbnail strip behind the cover cursor. loadFrames probes the video on
 * a new thread, decodes FRAME_COUNT frames spread evenly over its duration, and posts the finished
 * list back through mainHandler. The list is swapped on that handler's thread and followed by
 * notifyDataSetChanged, so the RecyclerView never reads a list that is still being filled. Each
 * item is a plain ImageView sized to one FRAME_COUNT share of the strip width.
 */
package com.velrivex.common.editvideo.setvideocover.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.utils.VideoUtils;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.velrivex.common.editvideo.setvideocover.widght.SlidingView;
import com.velrivex.utils.ToastDialogs;

import java.util.ArrayList;
import java.util.List;

public class SlidingRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int videoDuration;
    private List<Bitmap> frames = new ArrayList<>();
    private Context context;
    private int itemWidth = 0;
    private int itemHeight = 0;
    /**
     * Bound to the thread that builds the adapter; it runs both the toast and the list swap there.
     */
    private Handler mainHandler = new Handler();

    public SlidingRecyclerAdapter(Context context, int itemWidth, int itemHeight) {
        this.context = context;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    public void loadFrames(String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String avInfoPath = path;
                AVInfo avInfo = VideoUtils.probeInfo(avInfoPath, false);
                if (avInfo == null)
                {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastDialogs.showToastText(context, "无法获取视频信息");
                        }
                    });
                } else {
                    videoDuration = avInfo.duration;
                    List<Bitmap> decoded = new ArrayList<>();
                    int positionMs = 0;
                    // Positions step by duration / FRAME_COUNT in integer ms: a 12000 ms video
                    // with 6 frames decodes at 0, 2000, 4000, 6000, 8000 and 10000 ms, so the last
                    // thumbnail is one step before the end.
                    for (int i = 0; i < SlidingView.FRAME_COUNT; i++, positionMs += videoDuration / SlidingView.FRAME_COUNT) {
                        Bitmap bitmap = AVUtils.avDecodeOneFrame(avInfoPath, positionMs, false, true, 0);
                        // The result is added even when decoding fails, so the list has
                        // FRAME_COUNT entries and each item stays at its time slot.
                        decoded.add(bitmap);
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            frames = decoded;
                            notifyDataSetChanged();
                        }
                    });
                }



            }
        }).start();
    }

    @Override
    public int getItemCount() {
        // Zero until loadFrames finishes, so the strip is empty meanwhile and stays empty if
        // probing fails.
        return frames.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView imageView = (ImageView) holder.itemView;
        Bitmap bitmap = frames.get(position);
        imageView.setImageBitmap(bitmap);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(0xff222222);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Example: a 592 px strip with 6 frames gives 98 px per item by integer division, filling
        // the strip apart from the rounding remainder.
        RecyclerView.LayoutParams itemParams = new RecyclerView.LayoutParams(itemWidth / SlidingView.FRAME_COUNT, itemHeight);
        imageView.setLayoutParams(itemParams);
        return new FrameViewHolder(imageView);
    }

    private static class FrameViewHolder extends RecyclerView.ViewHolder {
        public FrameViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
