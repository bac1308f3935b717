/*
 * Cuts a video clip out as a queue task. run trims the source between the ClipInfo times into the
 * edit folder with AVUtils, points the Image at the result, and forwards progress to the queue's
 * TaskListener. The cut itself reports no progress, so a ProgressTicker thread estimates it up to
 * 90% while the clip runs, and 100 is reported when run ends.
 */
package com.elnenor.videologlibs.previewedit.v;

import android.content.Context;

import cn.garmevio.resource.ResourceManager;

import com.elnenor.media.AVUtils;
import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.elnenor.videologlibs.previewedit.view.CropPanelView;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;

import media.encode.queue.QueueListener;
import media.encode.queue.QueueTask;
import media.encode.queue.TaskListener;

import java.io.File;

public class VideoCropTask implements QueueTask {
    private Context context;
    private Image image;
    private CropPanelView.ClipInfo clipInfo;
    private TaskListener finishListener;
    private QueueListener progressListener;
    /**
     * Sends each progress value to both the optional QueueListener and the task listener; finish
     * goes only to the QueueListener, since the task listener gets onTaskFinished instead.
     */
    private QueueListener progressCallback = new QueueListener() {
        @Override
        public void onProgress(int progress) {
            if (progressListener != null) {
                progressListener.onProgress(progress);
            }
            if (finishListener != null) {
                finishListener.onTaskProgress(VideoCropTask.this, progress);
            }
        }

        @Override
        public void onFinish(boolean success) {
            if (progressListener != null) {
                progressListener.onFinish(success);
            }
        }
    };
    private VideoCropTask.ProgressTicker ticker;

    public VideoCropTask(Context context, Image image, CropPanelView.ClipInfo clipInfo) {
        this.context = context;
        this.image = image;
        this.clipInfo = clipInfo;
    }

    @Override
    public void setListener(TaskListener taskListener) {
        this.finishListener = taskListener;
    }

    @Override
    public void cancel() {

    }

    @Override
    public boolean isSucceeded() {
        return false;
    }

    @Override
    public void run() {
        try {
            ticker = new ProgressTicker(clipInfo.endTime - clipInfo.startTime, progressCallback);
            ticker.start();
            // The output name combines the Image's hash with a hash of the source path, so
            // different images or sources get separate files, and a repeat of the same pair reuses
            // the name.
            String distPath = VlogConfigHolder.getEditPath() + File.separator + "crop_" + image.hashCode() + ResourceManager.getFileNameHash(clipInfo.path);
            String path = clipVideo(clipInfo.path, distPath, clipInfo.startTime, clipInfo.endTime);
            // If clipping fails, clipVideo returns the source path, so the Image then points at
            // the uncut original.
            image.setPath(path);
            ticker.stopped = true;
            ticker.interrupt();
            ticker = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try block, so 100 and finish(true) are reported whether or not clipping
        // threw.
        if (progressCallback != null) {
            progressCallback.onProgress(100);
            progressCallback.onFinish(true);
        }
        if (finishListener != null) {
            finishListener.onTaskFinished(this);
        }

    }

    private String clipVideo(String srcPath, String distPath, long startTime, long endTime) {
        boolean ret = AVUtils.avClipVideo(context,
                srcPath,
                startTime,
                endTime,
                distPath);
        if (ret) {
            return distPath;
        } else {
            return srcPath;
        }
    }

    // Reports simulated progress up to 90% while the clip is being cut.
    private static class ProgressTicker extends Thread {
        private QueueListener callback;
        private boolean stopped = false;
        private long duration = 0;
        private long elapsed = 0;

        ProgressTicker(long duration, QueueListener callback) {
            this.duration = duration;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Each pass reports elapsed/duration scaled to 90 and adds a tenth of duration; with
            // duration 5000 it reports 0, 9, 18 and so on up to 81 at 100 ms intervals, then stops
            // once elapsed reaches 5000.
            while (!Thread.interrupted() && !stopped) {
                if (callback != null) {
                    callback.onProgress((int) (((float) elapsed / (float) duration) * 90));
                }
                elapsed += duration / 10;
                if (elapsed >= duration) {
                    stopped = true;
                } else {
                    try {
                        // An interrupt from run ends the loop at its next check, and an interrupt
                        // during this sleep sets stopped.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        stopped = true;
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
