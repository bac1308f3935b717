/*
 * Decodes video frames in parallel on a fixed pool of four threads and sends one completion notice
 * when a preset number of tasks has finished. submit wraps each FrameDecodeTask so that the shared
 * counter advances after the task runs, while the task hands its frame to its own callback. cancel
 * stops the pool and suppresses both the frame callbacks and the finish notice.
 */
package com.elnenor.videologlibs.previewedit.v;

import android.graphics.Bitmap;

import com.elnenor.media.AVUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FrameDecodeScheduler {
    public interface FinishListener{
        void onFinish();
    }
    private ExecutorService executor;
    private int threadCount = 4;
    private int totalCount = 0;
    private int finishedCount = 0;
    private FinishListener listener;
    private volatile boolean cancelled = false;
    /**
     * capacity is the exact number of tasks expected; the finish notice fires only when the count
     * equals it, so submitting fewer tasks never triggers it.
     */
    public FrameDecodeScheduler(int capacity, FinishListener listener){
        this.totalCount = capacity;
        this.listener = listener;
        executor = Executors.newFixedThreadPool(threadCount);
    }
    public synchronized void cancel(){
        cancelled = true;
        if(executor!=null){
            executor.shutdownNow();
        }
    }
    /**
     * Synchronized because pool threads call it concurrently. With capacity 3, the third
     * completion shuts the pool down and calls onFinish on that worker thread.
     */
    private synchronized void onTaskDone(){
        this.finishedCount++;
        if(this.finishedCount==this.totalCount){
            executor.shutdownNow();
            if(listener!=null && !cancelled){
                listener.onFinish();
            }
        }
    }
    public synchronized void submit(FrameDecodeTask task){
        // Tasks submitted after shutdown or cancel are dropped silently and never counted.
        if(!executor.isShutdown()) {
            task.setScheduler(this);
            this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    task.run();
                    onTaskDone();
                }
            });
        }
    }
    public static class FrameDecodeTask implements Runnable{
        private String path;
        private int index;
        private long timeUs;
        private FrameCallback callback;
        private FrameDecodeScheduler scheduler;
        public FrameDecodeTask(String path, int index, long timeUs, FrameCallback callback) {
            this.path = path;
            this.index = index;
            this.timeUs = timeUs;
            this.callback = callback;
        }
        public void setScheduler(FrameDecodeScheduler scheduler){
            this.scheduler = scheduler;
        }
        @Override
        public void run() {
            Bitmap bitmap = null;
            try {
                bitmap = AVUtils.avDecodeOneFrame(path, timeUs, true, true, 240);
            } catch (Exception e) {
                // a failed decode is reported with a null bitmap
            }finally {
                // scheduler is set by submit, so a task run directly without it would fail here; a
                // failed decode still reports a null bitmap.
                if(callback!=null && !scheduler.cancelled){
                    callback.onFrame(index, bitmap);
                }
            }
        }
        public interface FrameCallback{
            void onFrame(int index,Bitmap bitmap);
        }
    }
}
