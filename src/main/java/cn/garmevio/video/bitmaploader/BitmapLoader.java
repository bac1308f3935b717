/*
 * Queues one BitmapLoadTask per TaskInfo on a fixed-size thread pool and forwards each decoded
 * frame to a ResultCallback through an inner listener. start builds a fresh pool of threadCount
 * threads and submits the list front to back, or back to front when reverse is set. Results arrive
 * in whatever order the threads finish. release stops the pool and drops both callbacks, after
 * which the listener's null check on callback stops further deliveries.
 */
package cn.garmevio.video.bitmaploader;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Deprecated
public class BitmapLoader {

    public static class TaskInfo {

        public String path;
        public long timestamp;
        public int index;
        public String key;
        public boolean exact;
        public int width;
        public int height;
        public int type;
        /** the frame keeps its aspect (the decoder fits its longer side to width/height) */
        public boolean keepAspect;
        /** the file the decoded frame was saved to */
        public String tag;
        /** the strip's edge the thumbnail is at: 1 first, 2 last, 0 neither */
        public int quality;

        public TaskInfo() {
            new HashMap<>();
        }
    }

    public interface ResultCallback {
        void onResult(TaskInfo taskInfo, Bitmap bmp);
    }

    private int threadCount;

    private ExecutorService executor;

    private boolean reverse;

    private List<? extends TaskInfo> tasks;

    private ResultCallback callback;

    /**
     * Kept in a field so the weak references held by running tasks stay reachable while this
     * loader lives.
     */
    private BitmapLoadTask.LoadCallback listener = new BitmapLoadTask.LoadCallback() {
        @Override
        public void onLoaded(TaskInfo info, Bitmap bitmap) {

            if(callback != null){
                callback.onResult(info,bitmap);
            }

        }
    };

    public BitmapLoader(int threadCount, List<? extends TaskInfo> tasks, ResultCallback receiver) {
        this.callback = receiver;
        this.threadCount = threadCount;
        this.tasks = tasks;
        int count = tasks.size();
    }

    private void dispatch(TaskInfo info) {

        boolean over = reverse;
        submit(info);
    }

    private void submit(TaskInfo info) {
        BitmapLoadTask loadTask = new BitmapLoadTask(info);
        loadTask.setListener(listener);
        executor.execute(loadTask);
    }

    public void release(){
        // executor is null until start has run, so release needs start first.
        if (!executor.isShutdown()){
            executor.shutdownNow();
        }
        listener = null;
        callback = null;
    }

    public void setTasks(List<? extends TaskInfo> tasks) {
        // Clears the old list object itself, so a caller still holding that list sees it emptied.
        this.tasks.clear();
        this.tasks = tasks;
        int count = tasks.size();
    }

    /**
     * start must run before any dispatch, since submit uses executor.
     */
    public void start(boolean reverse) {
        this.reverse = reverse;
        // The previous pool gets shutdown, not shutdownNow, so its queued tasks still finish and
        // can report results alongside the new run.
        if (executor != null) {
            executor.shutdown();
        }
        executor = Executors.newFixedThreadPool(threadCount);
        if (!reverse) {
            for (int i = 0; i < tasks.size(); i++) {
                dispatch(tasks.get(i));
            }
        } else {
            for (int i = tasks.size() - 1; i >= 0; i--) {
                dispatch(tasks.get(i));
            }
        }
    }
}
