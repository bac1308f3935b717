/*
 * Lets the user scrub through a video and shows the frame at the chosen position both as a large
 * cover image and inside the strip's cursor. handleIntent reads the video path, passes it to the
 * SlidingView to build its thumbnail strip, probes the duration and decodes the frame at 0 ms.
 * Dragging the cursor reports a 0..1 progress, which is turned into a millisecond position.
 * loadFrame decodes that frame on a single worker thread and posts the Bitmap to FrameHandler,
 * which applies it to the views. Both buttons only close the screen.
 */
package com.velrivex.common.editvideo.setvideocover;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import cn.garmevio.utils.VideoUtils;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.editvideo.setvideocover.widght.SlidingView;
import com.velrivex.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SetVideoCoverActivity extends BaseActivity {
    private TextView cancelView;
    private TextView completeView;
    private TextView tipView;
    private ImageView coverView;
    private SlidingView slidingView;
    private ExecutorService executor;
    private String videoPath;
    private float durationMs;
    private int thresholdWidth;
    /**
     * Makes the text-colour check in applyFirstFrame run only for the first frame that arrives.
     */
    private boolean isFirstFrame = true;

    /**
     * Tag that FrameHandler checks to recognise decoded-frame messages.
     */
    private static int FRAME_WHAT = 2439;
    /**
     * Holds the activity only weakly, so a decode still in flight does not by itself keep the
     * activity reachable.
     */
    private FrameHandler handler = new FrameHandler(this);

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == cancelView || v == completeView)
            {
                finish();
            }
        }
    };

    SlidingView.SlidingProgressListener progressListener = new SlidingView.SlidingProgressListener() {
        // Starts at 0 to match the frame already decoded by handleIntent, so small first moves
        // near the start do not decode it again.
        private long lastPositionMs = 0;

        @Override
        public void onProgress(float progress) {
            // Example: for a 10000 ms video, progress 0.05 gives 500 ms, less than a second from
            // 0, so it is skipped; progress 0.12 gives 1200 ms and is decoded.
            long positionMs = (long) (durationMs * progress);
            // only decode a new frame once the position moved by at least one second
            if (Math.abs(lastPositionMs - positionMs) < 1000)
            {
                return;
            }
            loadFrame(positionMs);
            lastPositionMs = positionMs;
        }
    };

    @Override
    public Object getLayout() {
        return LayoutRes.activity_set_video_cover;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow drops queued decodes and interrupts the running one, so no further frames
        // are requested after destruction.
        executor.shutdownNow();
    }

    @Override
    public void initViews() {
        cancelView.setOnClickListener(clickListener);
        completeView.setOnClickListener(clickListener);
    }

    @Override
    public void initData() {
        // One thread runs the decodes one at a time in request order, so frames are posted in the
        // order the cursor asked for them.
        executor = Executors.newSingleThreadScheduledExecutor();
        tipView = (TextView) findViewById(ViewIds.tv_tip);
        cancelView = (TextView) findViewById(ViewIds.tv_cancel);
        completeView = (TextView) findViewById(ViewIds.tv_complete);
        coverView = (ImageView) findViewById(ViewIds.iv_cover);
        slidingView = (SlidingView) findViewById(ViewIds.sv_slidingView);
        slidingView.setiSlidingCallBack(progressListener);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        videoPath = intent.getStringExtra("video_path");
        // A missing path, or a video whose info cannot be probed, closes the screen before any
        // decode is queued.
        if (TextUtils.isEmpty(videoPath))
        {
            finish();
            return;
        }
        // Uses slidingView, so it depends on initData having looked up the views already.
        slidingView.setVideoPath(videoPath);
        AVInfo avInfo = VideoUtils.probeInfo(videoPath, false);
        if (avInfo == null)
        {
            finish();
            return;
        }
        durationMs = avInfo.duration;
        loadFrame(0);
    }

    private void loadFrame(long positionMs)
    {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; the Bitmap, possibly null, travels in msg.obj to the
                // handler, which is the only code that touches the views.
                Message msg = new Message();
                msg.what = FRAME_WHAT;
                msg.obj = AVUtils.avDecodeOneFrame(videoPath, positionMs, false, true, 0);
                handler.sendMessage(msg);
            }
        });
    }

    public void setCoverImage(Bitmap bitmap)
    {
        coverView.setImageBitmap(bitmap);
    }

    public void setSlidingBitmap(Bitmap bitmap)
    {
        slidingView.setBitmap(bitmap);
    }

    public void applyFirstFrame(Bitmap bitMap)
    {
        if (isFirstFrame)
        {
            isFirstFrame = false;
            // Example: a 1920 px long side minus 166 dp at density 3 (498 px) gives 1422; a first
            // frame taller than that switches the three labels to white.
            thresholdWidth = CommonUtils.getScreenLongSide() - CommonUtils.dpToPx(this, 166.0f);
            if (bitMap.getHeight() > thresholdWidth)
            {
                tipView.setTextColor(0xffffffff);
                completeView.setTextColor(0xffffffff);
                cancelView.setTextColor(0xffffffff);
            }
        }

    }
    private static class FrameHandler extends Handler {

        private WeakReference<SetVideoCoverActivity> activityRef;

        public FrameHandler(SetVideoCoverActivity activity)
        {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FRAME_WHAT)
            {
                // A null bitmap from a failed decode leaves the current cover and cursor image
                // unchanged.
                Bitmap bitMap = (Bitmap) msg.obj;
                SetVideoCoverActivity activity = activityRef.get();
                if (bitMap != null && activity != null)
                {
                    activity.applyFirstFrame(bitMap);
                    activity.setCoverImage(bitMap);
                    activity.setSlidingBitmap(bitMap);
                }
            }
        }
    }
}
