/*
 * Splits one video into consecutive clips at given time points, clip i going to segmentPaths[i].
 * The constructor appends the video's full duration as the final point; run() forces the points to
 * increase, passes them to VideoUtils.clipVideoSegments on the calling thread, and posts finish
 * only if that call succeeds and every output file exists, error otherwise. Callbacks go to the
 * main thread.
 */
package cn.garmevio.video.check;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.garmevio.video.utils.FileUtils2;
import cn.garmevio.video.utils.VideoUtils;

public class SegmentTask implements Runnable {

    private final Context context;
    private final String path;
    private final long[] durations;
    private final String[] segmentPaths;
    private Handler handler;
    private TaskListener listener;

    public SegmentTask(Context context, String path, long[] durations, String[] segmentPaths) {
        // n cut points must come with n + 1 output paths, one per clip.
        if (durations.length + 1 != segmentPaths.length) {
            throw new IllegalArgumentException();
        }
        this.context = context;
        this.path = path;

        // A private copy, so fixDurations() never changes the caller's array. Example: points
        // {3000, 7000} and a video of 10000 give {3000, 7000, 10000}.
        this.durations = new long[durations.length + 1];
        long duration = VideoUtils.getDuration(path);
        System.arraycopy(durations, 0, this.durations, 0, durations.length);
        this.durations[durations.length] = duration;

        this.segmentPaths = segmentPaths;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Makes every time point larger than the one before it, by at least 50.
     */
    private void fixDurations() {
        // A point not above the previous becomes previous + 50, a larger one is kept; the appended
        // total duration can be raised the same way. Example: {-5, 0, 40} becomes {49, 99, 149}.
        long last = -1;
        for (int i = 0, n = durations.length; i < n; i++) {
            if (durations[i] <= last) {
                durations[i] = last + 50;
            }
            last = durations[i];
        }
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
        fixDurations();
        boolean success = VideoUtils.clipVideoSegments(context, path, durations, segmentPaths);
        if (!success) {
            notifyError("");
        } else {
            // Success also requires every output path to exist.
            if (FileUtils2.allExist(segmentPaths)) {
                notifyFinish();
            } else {
                notifyError("");
            }
        }
    }
}
