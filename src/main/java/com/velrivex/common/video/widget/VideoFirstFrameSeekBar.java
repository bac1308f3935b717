/*
 * Shows a strip of ten frames sampled from a video, with a draggable slider thumb over it.
 * setVideoPath records the path, clears the strip, starts a background thread that probes and
 * decodes the frames, and puts a placeholder image in the slider. Moving the slider turns its
 * pixel position into a time in the video and forwards it to the outer listener. Releasing the
 * slider decodes the frame at that time into the slider's image. The loader thread writes the
 * duration and posts the decoded frames back to the UI thread, where the adapter reads the shared
 * frames list.
 */
package com.velrivex.common.video.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.R;

import cn.garmevio.utils.VideoUtils;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;

import java.util.ArrayList;
import java.util.List;

public class VideoFirstFrameSeekBar extends FrameLayout {

    private RecyclerView recyclerView;
    private SliderView slider;
    private FrameAdapter adapter;
    /**
     * The adapter holds this same list instance, so frames appended here are the ones it binds;
     * the loader appends to it only on the UI thread.
     */
    private List<Object> frames = new ArrayList<>();

    public SliderView.OnSliderListener sliderListener;
    /**
     * Created on the constructing thread, so posted toasts run on that thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * Written by the loader thread once the video has been probed; slider callbacks scale their
     * fraction by it, and it stays 0 until then.
     */
    private int videoDuration;
    private String videoPath;


    public VideoFirstFrameSeekBar(@NonNull Context context) {
        this(context, null);
    }

    public VideoFirstFrameSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoFirstFrameSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(Context context) {

        createChildViews(context);

        bindSlider(context);
    }

    // 加载缩略图
    private void loadFrames(String path)
    {
        // Probing and decoding run off the UI thread; only the toast and the list update are
        // posted back.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // 视频信息
                AVInfo avInfo = VideoUtils.probeInfo(path, false);
                if (avInfo == null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastDialogs.showToastText(getContext(), "无法获取视频信息");
                        }
                    });
                    return;
                }

                videoDuration = avInfo.duration;

                // 提取帧
                int duration = 0;
                final List<Object> loaded = new ArrayList<>();
                // Ten samples evenly spaced from the start: with a duration of 5000, the decode
                // times are 0, 500, ..., 4500. A failed decode adds null, which the adapter shows
                // as an empty dark cell.
                for(int i = 0; i < 10; i++)
                {
                    Bitmap bitmap = AVUtils.avDecodeOneFrame(path, duration, false, true, 0);
                    duration += videoDuration / 10;

                    loaded.add(bitmap);
                }

                // 通知界面刷新
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        frames.addAll(loaded);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private void bindSlider(Context context) {
        slider.setOnSliderListener(new SliderView.OnSliderListener() {

            @Override
            public void onSliderReleased() {
                // Fraction of the slider's travel. A seek bar 400 px wide, a slider 100 px wide
                // and a left edge at 150 give 150/300 = 0.5, and a duration of 8000 then decodes
                // the frame at 4000.
                float percent = (float)slider.getLeft() / (float)(getWidth() - slider.getWidth());

                // This decode runs synchronously inside the touch callback, on the UI thread.
                Bitmap bitmap = AVUtils.avDecodeOneFrame(videoPath, (long)((float)videoDuration * percent), false, true, 0);
                slider.setImageBitmap(bitmap);

                if (sliderListener != null) {
                    sliderListener.onSliderReleased();
                }
            }

            @Override
            public void onSliderMoved(int progress, long progress2) {
                // Uses the margin passed in rather than getLeft(), because the new layout params
                // have not been laid out yet when this is called.
                float percent = (float)progress / (float)(getWidth() - slider.getWidth());

                if (sliderListener != null) {
                    sliderListener.onSliderMoved(progress, (long)((float)videoDuration * percent));
                }
            }
        });
    }

    private void createChildViews(Context context) {

        // recycler view
        recyclerView = new RecyclerView(context);
        // Scrolling is turned off so the strip stays fixed and drags go only to the slider.
        LinearLayoutManager lm = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        recyclerView.setLayoutManager(lm);
        recyclerView.setItemAnimator(null);
        recyclerView.setHorizontalFadingEdgeEnabled(false);

        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, CommonUtils.scaleByDensity(100), Gravity.BOTTOM);
        params.leftMargin = CommonUtils.scaleByDensity(5);
        params.rightMargin = CommonUtils.scaleByDensity(5);
        params.topMargin = CommonUtils.scaleByDensity(5);
        params.bottomMargin = CommonUtils.scaleByDensity(5);

        recyclerView.setLayoutParams(params);
        addView(recyclerView);

        // slider
        slider = new SliderView(context);
        params = new FrameLayout.LayoutParams(CommonUtils.scaleByDensity(100), CommonUtils.scaleByDensity(100));
        // Added after the strip, so the slider draws on top of it.
        addView(slider, params);

        // adapter
        adapter = new FrameAdapter(context, frames);
        recyclerView.setAdapter(adapter);
    }

    public void setOnSliderListener(SliderView.OnSliderListener listener) {
        this.sliderListener = listener;
    }

    public void setVideoPath(String path) {
        videoPath = path;

        // The list stays empty until the posted addAll runs; the placeholder stays in the slider
        // until the first release decodes a real frame.
        frames.clear();
        loadFrames(path);
        slider.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
    }

    /**
     * 适配器
     */
    static private class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        private Context context;
        private List<Object> frames;

        public FrameAdapter(Context context, List<Object> frames) {
            this.context = context;
            this.frames = frames;
        }

        @Override
        public int getItemCount() {
            return frames == null ? 0 : frames.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            // Holders come only from onCreateViewHolder, so itemView is always an ImageView.
            ImageView imageView = (ImageView)holder.itemView;
            Object o = frames.get(position);
            Bitmap bitmap = null;
            // An entry that is not a Bitmap, such as null from a failed decode, binds a null image
            // and keeps the dark background.
            if (o instanceof Bitmap) {
                bitmap = (Bitmap)o;
                imageView.setBackgroundColor(Color.TRANSPARENT);
            }
            imageView.setImageBitmap(bitmap);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundColor(0xFF222222);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Each cell is one tenth of the screen's short side, so ten frames span that width.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                    CommonUtils.getScreenShortSide() / 10,
                    CommonUtils.scaleByDensity(100)
            );
            imageView.setLayoutParams(lp);

            return new FrameHolder(imageView);
        }

        static private class FrameHolder extends RecyclerView.ViewHolder {

            public FrameHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }
}
