/*
 * Queues video compression jobs that arrive as start intents and runs them one at a time on a
 * background thread, reporting progress and results to the single client callback set through the
 * binder. The list is a FIFO whose head is always the job being compressed; `running` keeps a
 * second worker from starting. A job flows from `onStartCommand` into the list, then `startComp`
 * launches `compRunnable` on the head. The compression listener then calls `compSuccess` or
 * `compError`, which drop the head, clear `running` and call `startComp` for the next job.
 */
package com.elnenor.socialitylib.mqttchat;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import cn.garmevio.mybug.Bug;

import com.elnenor.media.AVInfo;
import com.elnenor.socialitylib.ICompCallback;
import com.elnenor.socialitylib.IVideoCompInterface;
import com.elnenor.socialitylib.imagedecode.VideoUtils;

import java.io.File;
import java.util.ArrayList;

public class VideoCompService extends Service {
    public static final String ACTION_VIDEO_COMP = "video_comp";
    public static final String ACTION_VIDEO_COMP_CANCEL = "video_comp_cancel";
    public static final String KEY_VIDEO_PATH = "video_path";
    public static final String KEY_BITREAT = "bitreat";
    public static final String KEY_ID = "id";
    public static final String KEY_RESOLUTION_SIZE="resolution_size";
    /**
     * Per the Chinese note, a video counts as valid only if it is at most this many seconds long;
     * it is compared against the probed duration divided by 1000.
     */
    private final int DURATION=30;//多少秒以内才算有效视频.

    /**
     * Pending jobs in arrival order; index 0 is the job currently compressing. Adds and removes
     * lock on the list itself.
     */
    private ArrayList<VideoCompInfo> videoCompInfoArrayList = new ArrayList<>();

    /**
     * True while a worker owns the head job. It is reset only when the head finishes, fails or is
     * cancelled.
     */
    boolean running = false;

    /**
     * Receives progress and finish events for every job. Whichever binder method ran last replaces
     * it, so only one client hears results.
     */
    private ICompCallback mCallback;

    public VideoCompService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Bug.Check(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Both binder methods only store the callback; jobs themselves are queued through start
     * intents, not through this interface.
     */
    private Binder mBinder = new IVideoCompInterface.Stub() {
        @Override
        public void upload(long path, String bitreat, ICompCallback callback) throws RemoteException {
            mCallback = callback;
        }

        @Override
        public void addListener(ICompCallback callback) throws RemoteException {
            mCallback = callback;
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && !TextUtils.isEmpty(intent.getAction()))
            if (ACTION_VIDEO_COMP.equals(intent.getAction())) {
                String videoPath = intent.getStringExtra(KEY_VIDEO_PATH);
                boolean isVideo = false;
                // A missing, empty or nonexistent path leaves `isVideo` false, but the job is
                // still queued.
                if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
                    AVInfo videoInfo = VideoUtils.getVideoInfo(videoPath, false);
                    // With an integral duration, 30999 gives a quotient of 30 and passes, while
                    // 31000 gives 31 and fails.
                    isVideo = videoInfo != null && videoInfo.videoDuration / 1000 <= DURATION;
                }

                // A missing id defaults to 0. Because duplicate ids are skipped below, a second
                // request with the same id is ignored while the first is still queued.
                long id = intent.getLongExtra(KEY_ID,0);

                boolean idExits = false;
                synchronized (videoCompInfoArrayList) {
                    for (VideoCompInfo videoCompInfo : videoCompInfoArrayList) {
                        if (id == videoCompInfo.id) {
                            idExits = true;
                            break;
                        }
                    }
                }
                if (!idExits) {
                    synchronized (videoCompInfoArrayList) {
                        videoCompInfoArrayList.add(new VideoCompInfo(id, videoPath, isVideo));
                    }
                    startComp();
                }
            }else if(ACTION_VIDEO_COMP_CANCEL.equals(intent.getAction())){
                // The default of -1 marks a cancel intent without an id, which is ignored.
                long id = intent.getLongExtra(KEY_ID,-1);
                if(id==-1){
                    super.onStartCommand(intent, flags, startId);
                    return START_STICKY;
                }
                // The method returns right after removing the match, so the for-each iterator is
                // never advanced over the modified list.
                for (VideoCompInfo videoCompInfo : videoCompInfoArrayList) {
                    if (id == videoCompInfo.id) {
                        // Computed before removal, because removing the entry shifts every index.
                        boolean isHead = videoCompInfoArrayList.indexOf(videoCompInfo) == 0;
                        synchronized (videoCompInfoArrayList) {
                            videoCompInfoArrayList.remove(videoCompInfo);
                        }
                        if (videoCompInfo.videoCompAndEditTask != null) {
                            videoCompInfo.videoCompAndEditTask.cancel();
                        }
                        // If the running job was cancelled, the worker slot is freed so the next
                        // queued job starts at once.
                        if (isHead) {
                            running = false;
                            startComp();
                        }
                        super.onStartCommand(intent,flags,startId);
                        return START_STICKY;
                    }
                }
            }
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    private void startComp() {
        // The worker starts only when none is running and a job is waiting.
        if (running || videoCompInfoArrayList.size() <= 0) return;
        running = true;
        new Thread(compRunnable).start();
    }

    /**
     * Compresses the head job through the software or hardware path, depending on the head's
     * `softComp` flag. The returned task is stored on the head afterwards so that a cancel intent
     * can stop it.
     */
    private Runnable compRunnable = new Runnable() {
        @Override
        public void run() {
            running = true;
            VideoUtils.VideoCompAndEditTask task;
            if (videoCompInfoArrayList.get(0).softComp) {
                task = VideoUtils.compVideoVerSoft(videoCompInfoArrayList.get(0).orginalPath, new VideoUtils.OnVideoCompListener() {
                    @Override
                    public void onSuccess(String videoPath, boolean isVideo) {
                        compSuccess(videoPath,false);
                    }

                    @Override
                    public void onProgress(int all, int frameNum) {
                        compProgress(all, frameNum);
                    }

                    @Override
                    public void onError() {
                        compError();
                    }
                });
            } else {
                task = VideoUtils.compVideoVerHard(VideoCompService.this, videoCompInfoArrayList.get(0).orginalPath, new VideoUtils.OnVideoCompListener() {
                    @Override
                    public void onSuccess(String videoPath, boolean isVideo) {
                        if (!isVideo) {
                            AVInfo avInfo = VideoUtils.getVideoInfo(videoPath, true);
                            // When the hardware path reports `isVideo` false, the output is probed
                            // again and counts as video only if its bit rate exceeds 3*1024*1024 =
                            // 3145728.
                            isVideo = avInfo != null && 3*1024 * 1024 < avInfo.videoBitRate;
                        }
                        compSuccess(videoPath, isVideo);
                    }

                    @Override
                    public void onProgress(int all, int frameNum) {
                        compProgress(all, frameNum);
                    }

                    @Override
                    public void onError() {
                        compError();
                    }
                });
            }
            videoCompInfoArrayList.get(0).videoCompAndEditTask = task;
        }

    };

    /**
     * Finishes the head job with status 1 and the output path. It then removes the head and starts
     * the next job; the size check skips all of this when the list is already empty.
     */
    private void compSuccess(String videoPath, boolean isVideo) {
        if (videoCompInfoArrayList.size() > 0) {
            try {
                if (mCallback != null) {
                    mCallback.onFinish(videoCompInfoArrayList.get(0).id,1,videoPath,isVideo);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            Log.v("servicecomp", "onSuccess--->" + (isVideo ? "hard" : "soft"));
            synchronized (videoCompInfoArrayList) {
                videoCompInfoArrayList.remove(0);
            }
            running = false;
            startComp();
        }
    }

    private void compProgress(int all, int frameNum) {
        if (videoCompInfoArrayList.size() > 0) {
            sendBroadcast(new Intent());
            try {
                if(mCallback!=null){
                    mCallback.onProgress(videoCompInfoArrayList.get(0).id,all,frameNum);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finishes the head job with status 0, the original input path and `isVideo` true, then
     * advances the queue the same way `compSuccess` does.
     */
    private void compError() {
        Log.v("servicecomp", "onError");
        try {
            if(mCallback!=null){
                mCallback.onFinish(videoCompInfoArrayList.get(0).id,0,videoCompInfoArrayList.get(0).orginalPath,true);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        synchronized (videoCompInfoArrayList) {
            videoCompInfoArrayList.remove(0);
        }
        running = false;
        startComp();
    }
}
