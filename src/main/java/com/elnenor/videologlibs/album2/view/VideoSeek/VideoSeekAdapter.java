/*
 * Extracts a fixed number of evenly spaced frames from a video on a background thread and shows
 * them as a row of equal-width ImageView cells. loadVideo flags any earlier extraction as
 * cancelled and starts a new FrameExtractThread. Each decoded frame is posted to the main thread,
 * appended to the list and announced with notifyDataSetChanged, so the row fills in one frame at a
 * time. Cancellation is a volatile flag checked both in the worker loop and in each posted
 * callback, so frames from a superseded video are dropped.
 */
package com.elnenor.videologlibs.album2.view.VideoSeek;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.media.AVUtils;

import java.util.ArrayList;

public class VideoSeekAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The most recent extraction thread. Older ones are only flagged as cancelled, not joined, so
     * one may still be finishing while a newer one runs.
     */
    private FrameExtractThread currentThread;

    private int frameCount = 15;

    private ArrayList<Bitmap> bitmaps = new ArrayList<>();

    private int itemWidth = 0;

    public VideoSeekAdapter(int containerWidth) {
        super();
        // Splits the container width evenly among the frames. For example, 1080 px / 15 gives 72
        // px per cell, so 15 cells span the width.
        itemWidth = (int) ((float) containerWidth / frameCount);
    }

    public void clearFrames() {
        // 释放 抽帧线程
        if (currentThread != null) {
            // Only sets the flag. The worker stops at its next check, and any frames it has
            // already posted are discarded on the main thread.
            currentThread.cancelled = true;
        }
        // 释放 Bitmaps
        bitmaps.clear();
        notifyDataSetChanged();
    }

    // 开始提取视频缩略图
    public void loadVideo(String videoPath) {
        // 停止上一个抽帧线程
        if (currentThread != null) {
            currentThread.cancelled = true;
        }
        currentThread = new FrameExtractThread(videoPath, frameCount);
        // Posted callbacks compare against the thread that produced them, not currentThread. A
        // later loadVideo that cancels this thread therefore makes its late frames return early.
        final FrameExtractThread thread = currentThread;
        currentThread.setListener(new FrameExtractThread.FrameListener() {
            @Override
            public void onFrame(final Bitmap bitmap) {
                // onFrame runs on the worker thread, so the list change and the notify are moved
                // to the main looper, where RecyclerView expects them.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (thread.cancelled) {
                            return;
                        }
                        bitmaps.add(bitmap);
                        notifyDataSetChanged();
                    }
                });
            }
        });
        bitmaps.clear();
        // The listener has to be set before start, because run calls it for every frame.
        currentThread.start();
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView imageView = (ImageView) holder.itemView;
        imageView.setImageBitmap(bitmaps.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        // ViewHolder is abstract, hence the empty anonymous subclass. onBindViewHolder relies on
        // the item view being this ImageView.
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    // 抽帧 线程
    private static class FrameExtractThread extends Thread {

        public interface FrameListener {
            void onFrame(Bitmap bitmap);
        }

        private FrameListener listener;
        private String path;
        private int frameTotal;

        /**
         * Written from the main thread and read by the worker, hence volatile.
         */
        private volatile boolean cancelled = false;

        public FrameExtractThread(String path, int frameTotal) {
            this.path = path;
            this.frameTotal = frameTotal;
        }

        public void setListener(FrameListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(path);

            // 获取视频总长度
            String totalVideoMs = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Duration is in milliseconds. If the metadata is missing it becomes 0, and every
            // frame is taken at time 0.
            int totalDuration = totalVideoMs == null ? 0 : Integer.valueOf(totalVideoMs);
            // 获取视频的旋转角度
            String videoRotation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            int rotationNum = videoRotation == null ? 0 : Integer.valueOf(videoRotation);
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
            }

            float pts = 0f;

            // Timestamps are spread from the start: for a 30000 ms video, frame i is at 30000 * i
            // / 15 ms, so i = 3 is at 6000 ms and i = 14 is at 28000 ms.
            for (int i = 0; i < frameTotal; i++) {

                // 抽取一帧Bitmap
                pts = (float) totalDuration * (float) i / 15f;
                Bitmap bitmap = AVUtils.avDecodeOneFrame(path, (long) pts, true, true, 60);

                // 进行视频旋转
                int width = bitmap.getWidth(), height = bitmap.getHeight();
                Matrix matrix = new Matrix();
                matrix.setRotate(rotationNum);
                // Redraws the frame through the rotation matrix, turning it by the metadata angle.
                // At 90 or 270 degrees the width and height swap.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);

                // Checked after the slow decode, so a cancelled thread neither delivers this frame
                // nor decodes further ones.
                if (cancelled) {
                    break;
                }

                listener.onFrame(bitmap);
            }
        }
    }

}
