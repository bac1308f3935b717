/*
 * Runs a first-in, first-out queue of video compression jobs, one at a time. Jobs arrive through
 * "video_comp" start intents, deduplicated by id, and leave through "video_comp_cancel". Each job
 * transcodes on a new thread, then turns a short clip of the output, or of the source on failure,
 * into a GIF. The result goes to the ICompCallback set over the bound interface. The head of the
 * task list is the job in progress, and each completion path removes it, clears the running flag
 * and starts the next job.
 */
package com.velrivex.common.videocomp;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import app.res2.ICompCallback;
import app.res2.IVideoCompInterface;

import cn.garmevio.utils.VideoUtils;

import com.elnenor.cipher.CipherUtil;
import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;

import java.util.ArrayList;

public class VideoCompService extends Service {
    private ICompCallback callback;
    /**
     * Index 0 is the job being worked on; every removal and the start check lock on this list.
     */
    private ArrayList<CompressJob> tasks = new ArrayList<>();
    /**
     * Set when a worker thread starts, and cleared when the head job ends or is cancelled;
     * together with the lock in startNextTask it allows one worker at a time.
     */
    boolean running = false;

    /**
     * Both methods replace the single callback that every job reports to.
     */
    private Binder binder = new IVideoCompInterface.Stub() {
        @Override
        public void registerCallback(long id, ICompCallback cb) throws RemoteException {
            callback = cb;
        }

        @Override
        public void startComp(long id, String videoPath, ICompCallback callback) throws RemoteException {
            VideoCompService.this.callback = callback;
        }
    };

    private Runnable compressTask = new Runnable() {
        @Override
        public void run() {
            VideoUtils.TranscodeHandle th = null;
            // Jobs queued from onStartCommand set hardEncode to false, so they go through
            // startTranscode.
            if (tasks.get(0).hardEncode) {
                th = VideoUtils.transcodeVideo(tasks.get(0).path
                        , new VideoUtils.TranscodeCallback() {
                            @Override
                            public void onProgress2(int current, int total) {
                                onCompressProgress(current, total);
                            }

                            @Override
                            public void onResult(String outPutPath, boolean hardEncoded) {
                                onCompressSuccess(outPutPath, false);
                            }

                            @Override
                            public void onError() {
                                onCompressFailed();
                            }
                        });
            } else {
                th = VideoUtils.startTranscode(VideoCompService.this, tasks.get(0).path
                        , new VideoUtils.TranscodeCallback() {
                            @Override
                            public void onProgress2(int current, int total) {
                                onCompressProgress(current, total);
                            }

                            @Override
                            public void onResult(String outPutPath, boolean hardEncoded) {

                                boolean needHard = hardEncoded;
                                if (!needHard) {
                                    AVInfo avInfo = VideoUtils.probeInfo(outPutPath, true);
                                    // Soft-encoded output whose video bit rate exceeds 3 * 1024 *
                                    // 1024 = 3145728 is flagged for hard encoding; a probe reading
                                    // 4000000 gives true.
                                    needHard = avInfo.videoBitRate > (3 * 1024 * 1024);
                                }
                                onCompressSuccess(outPutPath, needHard);
                            }

                            @Override
                            public void onError() {
                                onCompressFailed();
                            }
                        });
            }

            // Stored only after the transcode call returns, so a cancel that arrives earlier finds
            // no handle to stop.
            tasks.get(0).compressHandle = th;
        }
    };

    private void onCompressFailed() {
        Log.v("servicecomp", "onError");
        try {
            if (callback != null && tasks.size() > 0) {
                // 转gif
                String gifPath = convertToGif(tasks.get(0).path);
                callback.onComplete(tasks.get(0).id, 0,  tasks.get(0).path, gifPath, true);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // The head is dropped and the next job started even when the callback throws, so a dead
        // client does not stall the queue.
        synchronized (tasks) {
            tasks.remove(0);
        }
        running = false;
        startNextTask();
    }

    private void onCompressProgress(int current, int total) {
        try {
            if (callback != null && tasks.size() > 0) {
                // Example: current 25 and total 100 log 0.25.
                Log.v("servicecomp", "compProgress--->" + String.format("%.2f", ((float) current) / (float) total));
                callback.onProgress(tasks.get(0).id, current, total);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void onCompressSuccess(String outPutPath, boolean needHard) {

        // Guarded so that a result arriving after the queue has emptied is ignored.
        if (tasks.size() > 0) {
            Log.v("servicecomp", "onSuccess" + "--->" + (needHard ? "hard" : "soft"));
            // 转gif
            String gifPath = convertToGif(outPutPath);

            try {
                if (callback != null) {
                    callback.onComplete(tasks.get(0).id, 1, outPutPath, gifPath, needHard);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            synchronized (tasks) {
                tasks.remove(0);
            }
            running = false;
            startNextTask();
        }
    }

    public static String stripExtension(String str) {
        String s = null;
        if (str != null) {
            // No dot, or a dot only at index 0, keeps the whole string: "clip.mp4" gives "clip",
            // ".cfg" stays ".cfg", and null stays null.
            int pos = str.lastIndexOf('.');
            if (pos <= 0) {
                pos = str.length();
            }
            s = str.substring(0, pos);
        }
        return s;
    }

    private void startNextTask() {
        synchronized (tasks) {
            // The check and the flag change share one lock, so two callers cannot start two worker
            // threads.
            if (!running && tasks.size() > 0) {
                running = true;
                new Thread(compressTask).start();
            }
        }
    }

    public String convertToGif(String videoPath) {
        long startTime = System.currentTimeMillis();

        AVInfo avInfo = VideoUtils.probeInfo(videoPath, true);
        if (avInfo == null) {
            return null;
        }

        // Clip window: a video up to 3000 long is used whole; 4000 gives its last 3000, from 1000
        // to 4000; 4600 or more gives 1600 to 4600.
        int startClipTime = 0, endClipTime = avInfo.duration;
        if (avInfo.duration > 3000) {

            if (avInfo.duration < 4600) {
                startClipTime = avInfo.duration - 3000;
            } else {
                startClipTime = 1600;
                endClipTime = 4600;
            }
        }

        // 裁剪视频
        String clipPath = VideoUtils.clipVideo(this, videoPath, startClipTime, endClipTime);

        // The size passed on is the larger of 300 and the scaled height: 1920x1080 gives a height
        // of 168 and passes 300, while 1080x1920 gives 533 and passes 533.
        int width = 300, height = (int) (300 * avInfo.height / (float) avInfo.width);

        // The GIF is written beside the clip with its extension swapped for .gif; null comes back
        // if the probe or the conversion fails.
        String gifPath = stripExtension(clipPath) + ".gif";
        boolean result = AVUtils.avVideoToGif(clipPath, gifPath, width > height ? width : height, 10, false, null);
        if (result) {
            Log.v("videoToGif", "gif path--->" + gifPath);
            Log.v("videoToGif", "cost time--->" + (System.currentTimeMillis() - startTime));
            return gifPath;
        }

        return null;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs once when the service is created, before any start command is handled.
        CipherUtil.init(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky restart can deliver a null intent, hence the null check.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            if ("video_comp".equals(intent.getAction())) {

                String video_path = intent.getStringExtra("video_path");
                long id = intent.getLongExtra("id", 0);

                // An id already in the queue is skipped, so a repeated start for the same id adds
                // nothing.
                boolean contains = false;
                synchronized (tasks) {
                    for (CompressJob compressJob : tasks) {
                        if (id == compressJob.id) {
                            contains = true;
                            break;
                        }
                    }
                }

                if (!contains) {
                    synchronized (tasks) {
                        tasks.add(new CompressJob(id, video_path, false));
                    }
                    startNextTask();
                }
            } else if ("video_comp_cancel".equals(intent.getAction())) {
                // -1 marks a missing id.
                long id = intent.getLongExtra("id", -1);
                if (id != -1) {
                    CompressJob taskFound = null;
                    boolean wasHead = false;
                    synchronized (tasks) {
                        for (int i = 0; i < tasks.size(); i++) {
                            if (id == tasks.get(i).id) {
                                taskFound = tasks.remove(i);
                                wasHead = i == 0;
                                break;
                            }
                        }
                    }

                    if (taskFound != null) {
                        // The handle is null if the job never started or its transcode call had
                        // not yet returned.
                        if (taskFound.compressHandle != null) {
                            taskFound.compressHandle.cancel();
                        }
                        // Only removing the head frees the worker; removing a waiting job leaves
                        // the running one alone.
                        if (wasHead) {
                            running = false;
                            startNextTask();
                        }
                    }
                }
            }
        }

        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
