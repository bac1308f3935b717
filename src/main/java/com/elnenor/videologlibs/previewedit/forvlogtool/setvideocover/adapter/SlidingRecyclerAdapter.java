/*
 * Supplies the row of video thumbnails shown behind the cover slider. loadThumbnails reads the
 * video's info and decodes SlidingView.THUMB_COUNT frames at equal steps on a new thread, then
 * swaps in the new list and refreshes it on the main thread. Each item is an ImageView that is one
 * THUMB_COUNT-th of the given total width and the full given height.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.setvideocover.adapter;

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
import com.elnenor.videologlibs.previewedit.forvlogtool.setvideocover.utils.VideoInfoLoader;
import com.elnenor.videologlibs.previewedit.forvlogtool.setvideocover.widght.SlidingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频缩略图列表
 */
public class SlidingRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private int duration;//视频时长
    private List<Bitmap> thumbnails = new ArrayList<>();
    private int itemWidth = 0;//缩略图总宽度
    private int itemHeight = 0;//缩略图高度
    private Handler mainHandler = new Handler();//使用主线程的handler用来通知view更新

    public SlidingRecyclerAdapter(Context context, int thumbTotalWidth, int thumbTotalHeight) {
        this.context = context;
        this.itemWidth = thumbTotalWidth;
        this.itemHeight = thumbTotalHeight;
    }

    /**
     * 根据视频路径使用异步线程按等间隔抽出对应数目的缩略图
     */
    public void loadThumbnails(final String videoPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AVInfo avInfo = VideoInfoLoader.loadInfo(videoPath, false);
                // Without video info nothing is decoded, and the list stays as it was.
                if (avInfo == null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "获取不到视频信息", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                duration = avInfo.duration;
                final List<Bitmap> newThumbnails = new ArrayList<>();
                // Frames start at time 0 and step by duration / THUMB_COUNT using integer
                // division: a duration of 10000 with 6 thumbnails gives 0, 1666, 3332, 4998, 6664
                // and 8330.
                int currentDuration = 0;
                for (int i = 0; i < SlidingView.THUMB_COUNT; i++) {
                    Bitmap bitmap = AVUtils.avDecodeOneFrame(videoPath, currentDuration, false, true, 0);
                    currentDuration += duration / SlidingView.THUMB_COUNT;
                    // A failed decode adds null, so the item count stays THUMB_COUNT and that slot
                    // shows only the dark background.
                    newThumbnails.add(bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The list is replaced only on the main thread, so getItemCount and
                        // onBindViewHolder never see a half-filled list.
                        thumbnails = newThumbnails;
                        notifyDataSetChanged();
                    }
                });
            }
        }).start();

    }

    private static class ThumbnailViewHolder extends RecyclerView.ViewHolder {

        public ThumbnailViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        return thumbnails.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Bitmap bitmap = thumbnails.get(position);
        ImageView itemView = (ImageView) holder.itemView;
        itemView.setImageBitmap(bitmap);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView itemView = new ImageView(context);
        itemView.setBackgroundColor(0xff222222);
        itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Example: a total width of 592 with 6 thumbnails gives items 98 pixels wide, using
        // integer division.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth / SlidingView.THUMB_COUNT, itemHeight);
        itemView.setLayoutParams(params);
        return new ThumbnailViewHolder(itemView);
    }
}
