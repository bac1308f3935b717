/*
 * Builds a strip of frameCount thumbnail cells for one clip. For a picture clip every cell shows
 * the cover at once. For a video it asks a FrameDecodeScheduler for frames at evenly spaced times
 * and collects them in a map as they arrive. When the scheduler finishes, it posts the whole set
 * to the main thread, which swaps the displayed list and rebinds every cell. Each call first
 * cancels the scheduler left from the previous call.
 */
package com.elnenor.videologlibs.previewedit.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videologlibs.previewedit.v.FrameDecodeScheduler;
import com.elnenor.videologlibs.previewedit.view.CropPanelView;
import com.elnenor.videologlibs.previewedit.view.FrameItemView;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoSelectViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Content of one cell: a bitmap plus the int passed to FrameItemView.setFrame, which is the
     * clip's rotation for decoded frames and 0 for picture copies.
     */
    private class Frame {
        int time = 0;
        Bitmap bitmap = null;
    }

    private FrameDecodeScheduler extractor;
    private ArrayList<Frame> frames = new ArrayList<>();
    private static int frameCount = 8;

    public void loadFrames(CropPanelView.ClipInfo clip) {
        if (clip.type == 0) {
            // A picture: every slot shows the same thumbnail
            frames.clear();
            // Any scheduler left from an earlier video is cancelled and dropped.
            if (extractor != null) {
                extractor.cancel();
                extractor = null;
            }
            for (int i = 0; i < frameCount; i++) {
                Frame frame = new Frame();
                frame.bitmap = clip.cover;
                frames.add(frame);
            }
            // Only the rebind is posted to the main looper; the frames list has already been
            // refilled on the calling thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        } else {
            int duration = clip.duration;
            // This is integer division: a duration of 8000 gives 1000, and any duration under 8
            // gives 0.
            int averageMs = duration / frameCount;
            // Decoded frames keyed by cell index; every read and write happens inside
            // synchronized(frameMap).
            final HashMap<Integer, Frame> frameMap = new HashMap<>();
            if (extractor != null) {
                extractor.cancel();
                extractor = null;
            }
            extractor = new FrameDecodeScheduler(frameCount, new FrameDecodeScheduler.FinishListener() {
                @Override
                public void onFinish() {
                    synchronized (frameMap) {
                        final ArrayList<Frame> loaded = new ArrayList<>();
                        for (int i = 0; i < frameCount; i++) {
                            // HashMap.get returns null for an index that never arrived, and
                            // onBindViewHolder skips null entries.
                            loaded.add(frameMap.get(i));
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The old frames stay on screen until this point, where the whole
                                // set is replaced at once.
                                frames.clear();
                                frames.addAll(loaded);
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            });
            int startTime = 0;
            for (int i = 0; i < frameCount; i++) {
                // startTime grows before each submit, so an average of 1000 gives times of 1000,
                // 2000 and so on up to 8000. No frame is taken at 0, and the last frame sits at
                // the full duration.
                startTime += averageMs;
                extractor.submit(new FrameDecodeScheduler.FrameDecodeTask(clip.path, i, startTime, new FrameDecodeScheduler.FrameDecodeTask.FrameCallback() {
                    @Override
                    public void onFrame(int index, Bitmap bitmap) {
                        synchronized (frameMap) {
                            Frame frame = new Frame();
                            frame.bitmap = bitmap;
                            frame.time = clip.rotation;
                            frameMap.put(index, frame);
                        }
                    }
                }));
            }
        }
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (frames.get(position) != null) {
            ((FrameItemView)holder.itemView).setFrame(frames.get(position).bitmap, frames.get(position).time);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView rv = new FrameItemView(parent.getContext());
        rv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Fixed cell size of toPx(64) by toPx(96), with the frame center-cropped to fill it.
        rv.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils2.toPx(64), ScreenUtils2.toPx(96)));
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(rv) {};
        return holder;
    }
}
