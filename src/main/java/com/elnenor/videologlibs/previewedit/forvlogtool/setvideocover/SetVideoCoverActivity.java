/*
 * Lets the user pick a video frame as a cover image and save it as a PNG. onCreate reads the
 * "video_path" extra, passes it to the SlidingView for thumbnails, and decodes the frame at time
 * 0. Each slider move turns progress into a timestamp and queues another decode on a five-thread
 * pool. Decoded bitmaps return to the main thread through FrameHandler, which drops stale frames
 * and then updates the large preview, the slider window and, on the first frame only, the text
 * colours. The complete button saves the last shown bitmap on a background thread under the DCIM
 * folder and reports the result with a toast.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.setvideocover;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.videologlibs.previewedit.forvlogtool.setvideocover.utils.CoverSaver;
import com.elnenor.videologlibs.previewedit.forvlogtool.setvideocover.utils.VideoInfoLoader;
import com.elnenor.videologlibs.previewedit.forvlogtool.setvideocover.widght.SlidingView;

import app.res.values.LayoutIds;
import app.res.values.ViewIds;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 封面设置
 */
public class SetVideoCoverActivity extends AppCompatActivity {
    private TextView tipView;
    private TextView cancelView;
    private TextView completeView;
    private ImageView coverView;
    private SlidingView slidingView;

    private String videoPath;//视频路径
    private float videoDuration;//视频时长
    /**
     * Last bitmap accepted by FrameHandler; the complete button saves this one, so it stays null
     * until the first decode has been shown.
     */
    Bitmap coverBitmap;

    private ProgressDialog progressDialog;

    /**
     * 仅在首帧时根据画面高度调整文字颜色
     */
    private boolean firstFrame = true;
    /**
     * Height the first frame is compared with; it is set once, in adjustTextColor.
     */
    private int previewHeight;

    /**
     * 执行视频帧解码的线程池
     */
    private ExecutorService decodeExecutor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_video_cover);
        // Up to five frames decode at once, so results can finish out of order; FrameHandler
        // handles that by frame number.
        decodeExecutor = Executors.newFixedThreadPool(5);
        initViews();
    }

    private void initViews() {
        tipView = (TextView) findViewById(ViewIds.tv_tip);
        cancelView = (TextView) findViewById(ViewIds.tv_cancel);
        completeView = (TextView) findViewById(ViewIds.tv_complete);
        coverView = (ImageView) findViewById(ViewIds.iv_cover);
        slidingView = (SlidingView) findViewById(ViewIds.sv_slidingView);
        slidingView.setiSlidingCallBack(slidingListener);

        cancelView.setOnClickListener(clickListener);
        completeView.setOnClickListener(clickListener);

        // The caller must pass the path as the "video_path" extra; if it is missing or empty, the
        // screen closes after only the listeners have been set up.
        videoPath = getIntent().getStringExtra("video_path");
        if (TextUtils.isEmpty(videoPath)) {
            finish();
            return;
        }
        slidingView.setVideoPath(videoPath);
        // Slider progress is multiplied by this duration in slidingListener, so decode timestamps
        // share AVInfo.duration's units.
        AVInfo avInfo = VideoInfoLoader.loadInfo(videoPath, false);
        videoDuration = avInfo.duration;
        // Shows the opening frame before the user touches the slider.
        decodeFrameAt(0);

        // The user cannot dismiss the dialog; only the callbacks posted by the save thread close
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Message code for a finished decode; arg1 carries its sequence number and obj carries the
     * bitmap.
     */
    private static int MSG_FRAME_DECODED = 2439;

    /**
     * Holds the activity only through a WeakReference, so a queued message does not by itself keep
     * a closed screen reachable.
     */
    private static class FrameHandler extends Handler {
        private WeakReference<SetVideoCoverActivity> activityRef;
        /**
         * 用于删除滑动时，不再响应之前启动滑动到那个位置的回调
         */
        private int lastFrameIndex = 0;

        public FrameHandler(SetVideoCoverActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public synchronized void handleMessage(Message msg) {
            if (msg.what == MSG_FRAME_DECODED) {
                Bitmap bitmap = (Bitmap) msg.obj;
                int frameIndex = msg.arg1;
                // A frame is shown only if its number is above the last shown one. Example: if
                // decodes 3 and 4 run together and 4 finishes first, 4 is shown and lastFrameIndex
                // becomes 4, so 3 is dropped when it arrives.
                if (frameIndex > lastFrameIndex) {
                    SetVideoCoverActivity activity = activityRef.get();
                    if (bitmap != null && activity != null) {
                        activity.adjustTextColor(bitmap);
                        activity.showCoverBitmap(bitmap);
                        activity.updateSlidingBitmap(bitmap);
                    }
                    // This is updated even when the bitmap or activity is missing, so older frames
                    // stay blocked either way.
                    lastFrameIndex = frameIndex;
                }
            }
        }
    }

    /**
     * Built in a field initializer while the activity is created on the main thread, so its
     * messages are handled on that thread.
     */
    private FrameHandler frameHandler = new FrameHandler(this);

    public void showCoverBitmap(Bitmap bitmap) {
        coverBitmap = bitmap;
        coverView.setImageBitmap(bitmap);
    }

    public void updateSlidingBitmap(Bitmap bitmap) {
        slidingView.setBitmap(bitmap);
    }

    /**
     * 首帧高度超过预览区域时，将文字改为白色
     */
    public void adjustTextColor(Bitmap bitmap) {
        // previewHeight is the screen height minus ScreenUtils2.scaleSize(480). A first frame
        // taller than that turns the tip, cancel and complete text white, and later frames never
        // change it back.
        if (firstFrame) {
            firstFrame = false;
            previewHeight = (ScreenUtils2.screenHeight - ScreenUtils2.scaleSize(480));
            if (bitmap.getHeight() > previewHeight) {
                tipView.setTextColor(Color.WHITE);
                completeView.setTextColor(Color.WHITE);
                cancelView.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * Sequence number for decode tasks. A task takes it when it starts running, not when it is
     * queued, and it is guarded by the activity's monitor because pool threads increment it.
     */
    private int frameCounter = 0;

    /**
     * 根据时间戳，启动线程解码视频一帧图像
     */
    private synchronized void decodeFrameAt(long ts) {
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message obtain = new Message();
                obtain.what = MSG_FRAME_DECODED;
                synchronized (SetVideoCoverActivity.this) {
                    obtain.arg1 = ++frameCounter;
                }
                // Blocking decode on a pool thread; a null result still sends a message, which
                // uses up its number but is not shown.
                Bitmap bitmap = AVUtils.avDecodeOneFrame(videoPath, ts, false, true, 0);
                obtain.obj = bitmap;
                frameHandler.sendMessage(obtain);
            }
        });
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel closes the screen without saving.
            if (v == cancelView) {
                finish();
            } else if (v == completeView) {
                // The dialog is shown before the thread starts so the user cannot tap again; both
                // outcomes dismiss it from the main thread.
                progressDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Target is DCIM/VLogVideoOutput/VLogCover/ plus a timestamp and
                            // "cover.png"; the pattern uses HH, the 24-hour field.
                            String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                                    .getAbsolutePath() + "/VLogVideoOutput/";
                            String pattern = "yyyy_MM_dd_HH_mm_ss";
                            SimpleDateFormat format = new SimpleDateFormat(pattern);
                            String s = format.format(new Date());
                            String coverDirPath = dirPath + "VLogCover/";
                            String coverPath = coverDirPath + File.separator + s + "cover.png";
                            // Saves whatever bitmap was shown last. Any exception while building
                            // the path or saving goes to the catch block, which shows the failure
                            // toast.
                            CoverSaver.saveBitmap(SetVideoCoverActivity.this, coverPath, coverBitmap);
                            // Toasts and dialog changes must run on the main thread, so they are
                            // posted to its looper.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SetVideoCoverActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SetVideoCoverActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                }
                            });
                        }
                    }
                }).start();
            }
        }
    };

    SlidingView.OnSlidingProgressListener slidingListener = new SlidingView.OnSlidingProgressListener() {
        private long lastPosition = 0;

        @Override
        public void onProgress(float progress) {
            // Example: a duration of 10000 and progress 0.25 give ts 2500.
            long ts = (long) (videoDuration * progress);
            if (Math.abs(lastPosition - ts) < 100) {//拖动时时间变化太小则不解码
                return;
            }
            // lastPosition moves only when a decode is queued, so small changes from a slow drag
            // add up until they reach the 100 threshold.
            decodeFrameAt(ts);
            lastPosition = ts;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued decodes and interrupts running ones; a decode that already finished may
        // still post to frameHandler, which only touches the activity if the weak reference still
        // holds it.
        decodeExecutor.shutdownNow();
    }
}
