/*
 * Cuts the span from startTime to endTime out of one video into outputPath. The constructor
 * rejects empty or backward spans; run() posts a start callback, clips on the calling thread, and
 * posts finish only when VideoUtils.clipVideo returns true and the output file is non-empty,
 * otherwise an error with an empty message. Callbacks reach the listener on the main thread.
 */
package cn.garmevio.video.check;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.garmevio.video.utils.FileUtils2;
import cn.garmevio.video.utils.VideoUtils;

public class TrimTask implements Runnable {

    private final Context context;
    private String path;
    private final String outputPath;
    private final long startTime;
    private final long endTime;
    private Handler handler;
    private TaskListener listener;

    public TrimTask(Context context, String path, String outputPath, long startTime, long endTime) {
        // Equal start and end are rejected as well, so every accepted span has positive length.
        if (startTime >= endTime) {
            throw new IllegalArgumentException();
        }
        this.context = context;
        this.path = path;
        this.outputPath = outputPath;
        this.startTime = startTime;
        this.endTime = endTime;
        handler = new Handler(Looper.getMainLooper());
    }

    private void notifyFinish() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    private void notifyError(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(msg);
                }
            }
        });
    }


    private void notifyStart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        notifyStart();
        boolean success = VideoUtils.clipVideo(context, path, startTime, endTime, outputPath);
        // A true result with a missing or empty output file still counts as an error.
        if (success && FileUtils2.isNonEmptyFile(outputPath)) {
            notifyFinish();
        } else {
            notifyError("");
        }
    }
}
