/*
 * Decodes video frames for a list of load requests on a fixed thread pool and reports each bitmap
 * through a callback. start creates a pool and submits one DecodeTask per request, forward or
 * reversed. Each task reports to decodeListener, which passes the result on to the user callback
 * on the worker thread. release stops the pool and drops both listeners, so start must have run
 * before release.
 */
package com.elnenor.videosupportlibs.f;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载器
 */
public class BitmapLoader
{
    public static class LoadRequest
    {
        public String path;
        public long timeMs;
        public int index;
        public int priority;
        public long timestamp;
        public String tag;
        public HashMap<String, Object> extras;

        public int width;
        public int height;

        public LoadRequest()
        {
            extras = new HashMap<String, Object>();
        }

        /**
         * Only path, time, index, priority, timestamp and tag are copied. The source extras are
         * added into this map, so keys found only here are kept.
         */
        public void copyFrom(LoadRequest request)
        {
            this.path = request.path;
            this.timeMs = request.timeMs;
            this.index = request.index;
            this.priority = request.priority;
            this.timestamp = request.timestamp;
            this.tag = request.tag;

            for (Map.Entry<String, Object> entry : request.extras.entrySet())
            {
                this.extras.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public interface LoadCallback
    {
        void onDecoded(LoadRequest request, Bitmap bmp);
    }

    private List<LoadRequest> requests;
    private ExecutorService executor;
    private int threadCount;
    private LoadCallback callback;

    public BitmapLoader(int threadCount, List<? extends LoadRequest> requests, LoadCallback cb)
    {
        this.requests = new ArrayList<LoadRequest>();
        this.callback = cb;
        this.threadCount = threadCount;
        this.requests.addAll(requests);
        int total = this.requests.size();
    }

    private void submit(LoadRequest request)
    {
        DecodeTask task = new DecodeTask(request);
        task.setListener(decodeListener);
        executor.execute(task);
    }

    /**
     * Held strongly here because each DecodeTask keeps only a weak reference to it. Once release
     * clears this field, tasks may find no listener to report to.
     */
    private DecodeTask.DecodeListener decodeListener = new DecodeTask.DecodeListener()
    {
        @Override
        public void onDecoded(LoadRequest request, Bitmap bitmap)
        {
            if (callback != null)
            {
                callback.onDecoded(request, bitmap);
            }
        }
    };

    public void release()
    {
        if (!executor.isShutdown())
        {
            // shutdownNow interrupts running tasks and drops queued ones. DecodeTask checks the
            // interrupt flag only before it starts decoding.
            executor.shutdownNow();
        }

        decodeListener = null;
        callback = null;
    }

    public void replaceRequests(List<? extends LoadRequest> requests)
    {
        this.requests.clear();
        this.requests.addAll(requests);
        final int total = this.requests.size();
    }

    public void start(boolean reverse)
    {
        // shutdown still lets tasks queued on the old pool run and report through the same
        // listener.
        if (executor != null)
        {
            executor.shutdown();
        }
        executor = Executors.newFixedThreadPool(threadCount);
        if (!reverse)
        {
            for (int i = 0; i < requests.size(); i++)
            {
                LoadRequest request = requests.get(i);
                submit(request);
            }
        } else
        {
            // The last request is submitted first. With one thread, results arrive in reverse
            // order; with more threads they may interleave.
            for (int i = requests.size() - 1; i >= 0; --i)
            {
                LoadRequest request = requests.get(i);
                submit(request);
            }
        }
    }
}
