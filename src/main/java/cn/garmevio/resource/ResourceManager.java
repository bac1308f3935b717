/*
 * Queues resource downloads through a DownloadTaskQueue and relays its callbacks to per-call
 * listeners and to registered ResListeners. Public load methods wrap the caller's listener in a
 * ListenerWrapper, or in a BatchProgressListener for loadAll, and funnel into downloadWithOptions.
 * That method builds a task, hands it to the queue and mirrors it in downloadTasks. The queue
 * reports back through the listener from createListener: removed and finished tasks are dropped
 * from downloadTasks and passed to onLoadStart or onDownloadDone, which call the task's listener.
 * downloadTasks and resListeners are guarded by this instance's monitor.
 */
package cn.garmevio.resource;

import android.content.Context;
import android.os.Looper;
import android.util.SparseIntArray;

import java.util.ArrayList;

import cn.garmevio.tianutils.FileUtils2;
import cn.garmevio.tianutils.HttpClient;

public abstract class ResourceManager
{
    /**
     * Suffix that getImageNameHash puts in place of a file's own extension before hashing.
     */
    public static String imageSuffix = ".img";
    /**
     * Builds a task that is never queued and has no listener, passes it to
     * DownloadTaskQueue.completeIfCached and returns that call's result; the instance loadNow
     * overload that takes a listener is a different method, and it does queue.
     */
    public static boolean loadNow(ResItem item, boolean isStarted)
    {
        boolean rst = false;
        DownloadTaskQueue.DownloadTask task = new DownloadTaskQueue.DownloadTask();
        task.item = item;
        task.isStarted = isStarted;
        rst = DownloadTaskQueue.completeIfCached(task);
        return rst;
    }

    /**
     * Takes the last path segment, swaps its extension for imageSuffix and hashes the result;
     * returns null for a null path or an empty last segment.
     */
    public static String getImageNameHash(String loadPath)
    {
        String hashName = null;
        if(loadPath != null)
        {
            int ff = loadPath.lastIndexOf('/') + 1;
            int mm = loadPath.lastIndexOf('.');
            // Example: "a/b/pic.png" gives ff 4 and mm 7, so "pic" becomes "pic.img" before
            // hashing. With no dot, or a dot only before the last slash, mm <= ff and the whole
            // segment is used, so "a.b/pic" also gives "pic.img".
            if(mm <= ff)
            {
                mm = loadPath.length();
            }
            // A path ending in '/' leaves mm equal to ff, so null is returned.
            if(mm > ff)
            {
                loadPath = loadPath.substring(ff, mm) + imageSuffix;
                hashName = HttpClient.getHashName(loadPath);
            }
        }
        return hashName;
    }

    /**
     * Like getImageNameHash but keeps the extension: "x/font.ttf" hashes "font.ttf", and a path
     * ending in '/' returns null.
     */
    public static String getFileNameHash(String loadPath)
    {
        String hashName = null;
        if(loadPath != null)
        {
            int ff = loadPath.lastIndexOf('/') + 1;
            int mm = loadPath.length();
            if(mm > ff)
            {
                loadPath = loadPath.substring(ff, mm);
                hashName = HttpClient.getHashName(loadPath);
            }
        }
        return hashName;
    }

    /**
     * Returns 1 when downloadTasks holds a task with isStarted false whose item is an instance of
     * cls or a subclass and has m_id equal to id; otherwise returns 0. Tasks queued with isStarted
     * true never count.
     */
    public synchronized int isResLoaded(int id, Class<? extends BaseRes> cls)
    {
        int rst = 0;
        int len = downloadTasks.size();
        DownloadTaskQueue.DownloadTask task;
        BaseRes res;
        for(int i = 0;i < len;i++)
        {
            task = downloadTasks.get(i);
            if(task != null && !task.isStarted && task.item != null && cls.isAssignableFrom(task.item.getClass()))
            {
                res = (BaseRes)task.item;
                if(res.m_id == id)
                {
                    rst = 1;
                    break;
                }
            }
        }
        return rst;
    }

    /**
     * 开始下载指定资源
     * @param item 需要下载的资源条目
     * @param listener 回调监听
     * @return 任务Id
     */
    public int loadWithListener(ResItem item, DownloadListener2 listener)
    {
        // loadNow queues with isStarted false, while download below queues with isStarted true.
        DownloadListener2 loadListener = this.new ListenerWrapper(listener);
        return loadNow(item, loadListener);
    }
    /**
     * 加载资源
     * @param item 需要下载的资源条目
     * @param isStarted 是否需要资源信息
     * @param listener 回调监听
     * @return 任务Id
     */
    public int loadWithFlag(ResItem item, boolean isStarted, DownloadListener2 listener)
    {
        DownloadListener2 loadListener = this.new ListenerWrapper(listener);
        return downloadWithFlag(item, isStarted, loadListener);
    }
    /**
     * 开始下载指定资源,可设置下载状态的优先级
     * @param item 需要下载的资源条目
     * @param isStarted 是否需要资源信息
     * @param isPriority 是否根据优先状态的队列进行下载
     * @param aheadPriority 是否优先加入队列
     * @param listener 回调监听
     * @return 任务Id
     */
    public int loadWithOptions(ResItem item, boolean isStarted, boolean isPriority, boolean aheadPriority, DownloadListener2 listener)
    {
        DownloadListener2 loadListener = this.new ListenerWrapper(listener);
        return downloadWithOptions(item, isStarted, isPriority, aheadPriority, loadListener);
    }

    public static class TaskIds
    {
        /**
         * Each item's task id in item order, or 0 for an item that was not queued.
         */
        public int[] ids;
        /** the id the batch callbacks carry */
        public int batchId;
    }
    /**
     * 批量加载资源
     * @param items 需要下载的资源集合
     * @param isStarted 是否需要资源信息
     * @param callback 回调监听
     * @return 任务Ids
     */
    public TaskIds loadAll(ResItem[] items, boolean isStarted, BatchCallback callback)
    {
        TaskIds rst = null;
        // Null or empty input returns null without creating a listener.
        if(items != null && items.length > 0)
        {
            // One listener is shared by every item so that its counter sees each task end; the
            // batch id comes from the listener, not from any task.
            BatchProgressListener listener = this.new BatchProgressListener(items, callback);
            rst = new TaskIds();
            rst.ids = new int[items.length];
            rst.batchId = listener.taskId;
            for(int i = 0; i < items.length; i++)
            {
                rst.ids[i] = downloadWithFlag(items[i], isStarted, listener);
            }
        }
        return rst;
    }

    /**
     * 取消指定任务
     * @param taskId 任务Id
     */
    public void cancelTask(int taskId)
    {
        // Forwards to the queue, and does nothing if no queue was created.
        if(downloader != null)
        {
            downloader.cancelTask(taskId);
        }
    }

    /**
     * Called from the constructor while downloader is still null, so any download started here
     * returns 0. It also runs before the subclass's own field initializers.
     */
    protected abstract void initRes(Context context);

    public ResourceManager(Context context, String resDir)
    {
        try
        {
            // Errors from folder creation or initRes are printed and swallowed, so the queue is
            // still created afterwards with maxCount 3.
            FileUtils2.makeFolder(resDir);
            initRes(context);
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
        downloader = createDownloader(context, resDir, 3, createListener());
    }

    /**
     * 资源变更时会回调指定的监听类,回调时间在下载完成后触发
     */
    public interface ResListener
    {
        /**
         * Called with the item's m_resType each time a ListenerWrapper or BatchProgressListener
         * receives onError for a BaseRes item.
         */
        void onResLoaded(int resType, int taskId, ResItem item);

        /**
         * Called once per distinct m_resType when a batch ends without its error flag set, and
         * always with the whole item array.
         */
        void onResesLoaded(int resType, int taskId, ResItem[] item);
    }

    protected DownloadTaskQueue downloader;
    protected ArrayList<ResListener> resListeners = new ArrayList<ResListener>();
    public synchronized void addResListener(ResListener listener)
    {
        if(listener != null)
        {
            resListeners.add(listener);
        }
    }

    /**
     * Removes every entry identical to listener; after each removal it steps i and len back so
     * that the shifted next entry is still checked.
     */
    public synchronized void removeResListener(ResListener listener)
    {
        if(listener != null)
        {
            int len = resListeners.size();
            for(int i = 0;i < len;i++)
            {
                if(resListeners.get(i) == listener)
                {
                    resListeners.remove(i);
                    i--;
                    len--;
                }
            }
        }
    }

    /**
     * Called after the queue reports a task removed; it forwards to the task listener's
     * onComplete.
     */
    protected void onLoadStart(DownloadTaskQueue.DownloadTask task)
    {
        DownloadListener2 listener = task.info;
        if(listener != null)
        {
            listener.onComplete(task.taskId, task.item);
        }
    }

    /**
     * Called after the queue reports a task finished. The item's own OnDownloadComplete runs first
     * and the task listener's onError second, so a ListenerWrapper notifies ResListeners after the
     * item has updated itself.
     */
    protected void onDownloadDone(DownloadTaskQueue.DownloadTask task, boolean isSuccess)
    {
        ResItem item = task.item;
        if(item != null)
        {
            item.OnDownloadComplete(task, isSuccess);
        }
        DownloadListener2 listener = task.info;
        if(listener != null)
        {
            listener.onError(task.taskId, task.item);
        }
    }

    /**
     * Removes the first task carrying taskId and returns its former index, or -1 when no task
     * matches.
     */
    protected synchronized int removeTask(int taskId)
    {
        int rst = -1;
        int len = downloadTasks.size();
        DownloadTaskQueue.DownloadTask task;
        for(int i = 0;i < len;i++)
        {
            task = downloadTasks.get(i);
            if(task != null && task.taskId == taskId)
            {
                downloadTasks.remove(i);
                rst = i;
                break;
            }
        }
        return rst;
    }

    public int download(ResItem item, DownloadListener2 listener)
    {
        DownloadListener2 loadListener = this.new ListenerWrapper(listener);
        return loadFirst(item, loadListener);
    }

    protected int loadNow(ResItem item, DownloadListener2 listener)
    {
        return downloadWithFlag(item, false, listener);
    }

    protected int loadFirst(ResItem item, DownloadListener2 listener)
    {
        return downloadWithFlag(item, true, listener);
    }

    protected int downloadWithFlag(ResItem item, boolean isStarted, DownloadListener2 listener)
    {
        return downloadWithOptions(item, isStarted, false, false, listener);
    }

    /**
     * Returns 0 without queuing when downloader or item is null; otherwise it returns the new
     * task's taskId.
     */
    protected synchronized int downloadWithOptions(ResItem item, boolean isStarted, boolean isPriority, boolean aheadPriority, DownloadListener2 listener)
    {
        int rst = 0;
        if(downloader != null && item != null)
        {
            DownloadTaskQueue.DownloadTask task = new DownloadTaskQueue.DownloadTask();
            task.info = listener;
            task.item = item;
            task.isStarted = isStarted;
            task.isPriority = isPriority;
            rst = task.taskId;
            // The task is queued before it is added to downloadTasks, and aheadPriority places the
            // mirror entry at the front of that list; both steps happen under this monitor.
            downloader.addTask(task, aheadPriority);
            if(aheadPriority)
            {
                downloadTasks.add(0, task);
            }
            else
            {
                downloadTasks.add(task);
            }
        }
        return rst;
    }

    /**
     * Mirror of queued tasks that isResLoaded scans and that removeTask empties entry by entry.
     */
    protected ArrayList<DownloadTaskQueue.DownloadTask> downloadTasks = new ArrayList<DownloadTaskQueue.DownloadTask>();
    protected DownloadTaskQueue.DownloadListener2 createListener()
    {
        // Built with the main Looper. Each callback drops the task from downloadTasks before
        // telling its listener, so a listener calling isResLoaded no longer sees that task.
        return new DownloadTaskQueue.DownloadListener2(Looper.getMainLooper())
        {
            @Override
            public void onTaskRemoved(DownloadTaskQueue.DownloadTask task)
            {
                if(task != null)
                {
                    removeTask(task.taskId);
                    onLoadStart(task);
                }
            }

            @Override
            public void onTaskProgress(DownloadTaskQueue.DownloadTask task, int progress)
            {
                if(task != null)
                {
                    DownloadListener2 listener = (task != null) ? task.info : null;
                    if(listener != null)
                    {
                        listener.onProgress(task.taskId, task.item, progress);
                    }
                }
            }

            @Override
            public void onTaskFinished(DownloadTaskQueue.DownloadTask task, boolean is_success)
            {
                if(task != null)
                {
                    removeTask(task.taskId);
                    onDownloadDone(task, is_success);
                }
            }
        };
    }

    /**
     * Overridable factory; the constructor calls it with maxCount 3 and the listener from
     * createListener.
     */
    protected DownloadTaskQueue createDownloader(Context context, String resDir, int maxCount, DownloadTaskQueue.DownloadListener2 callback)
    {
        return new DownloadTaskQueue(context, resDir, maxCount, callback);
    }

    /**
     * Passes every call through to target, which may be null; onError also reports the item to
     * each ResListener.
     */
    protected class ListenerWrapper implements DownloadListener2
    {
        protected DownloadListener2 target;

        public ListenerWrapper(DownloadListener2 target)
        {
            this.target = target;
        }

        @Override
        public void onComplete(int taskId, ResItem item)
        {
            if(this.target != null)
            {
                this.target.onComplete(taskId, item);
            }
        }

        @Override
        public void onProgress(int taskId, ResItem item, int progress)
        {
            if(this.target != null)
            {
                this.target.onProgress(taskId, item, progress);
            }
        }

        @Override
        public void onError(int taskId, ResItem item)
        {
            if(this.target != null)
            {
                this.target.onError(taskId, item);
            }
            // The lock keeps addResListener and removeResListener from changing resListeners
            // during the loop; items that are not BaseRes are not reported.
            synchronized(ResourceManager.this)
            {
                if(item instanceof BaseRes)
                {
                    int id = ((BaseRes)item).m_id;
                    int type = ((BaseRes)item).m_resType;
                    for(ResListener listener : resListeners)
                    {
                        listener.onResLoaded(type, taskId, item);
                    }
                }
            }
        }
    }

    /**
     * Counts onComplete and onError calls across one batch and reports overall progress, then
     * reports success or failure once the count reaches the item count.
     */
    protected class BatchProgressListener implements DownloadListener2
    {
        protected ResItem[] items;
        protected BatchCallback callback;
        protected int completed;
        protected boolean hasError;
        /**
         * Batch id, taken from nextId and passed to every batch-level callback and to
         * ResListeners.
         */
        public int taskId = ResourceDownloader.DownloadTask.nextId();
        public BatchProgressListener(ResItem[] items, BatchCallback callback)
        {
            super();
            this.items = items;
            this.callback = callback;
            this.completed = 0;
            this.hasError = false;
        }

        protected void notifyProgressOrFinish()
        {
            this.completed++;
            if(this.callback != null && this.items.length > 0)
            {
                // Example: with 3 items, calls 1 to 3 give progress 33, 66 and 100; calls past the
                // item count are clamped to 100.
                int progress = (this.completed * 100) / this.items.length;
                if(progress > 100)
                { progress = 100; }
                else if(progress < 0)
                { progress = 0; }
                this.callback.onBatchProgress(this.taskId, this.items, progress);
            }
            // The batch ends once completed reaches the item count, and any later call ends it
            // again.
            if(this.completed >= this.items.length)
            {
                if(!this.hasError)
                {
                    if(this.callback != null)
                    {
                        this.callback.onBatchComplete(this.taskId, this.items);
                    }
                    // The SparseIntArray serves as a set of resource types, so each ResListener
                    // gets one onResesLoaded per distinct type rather than one per item.
                    SparseIntArray typeArr = new SparseIntArray();
                    for(int i = 0; i < this.items.length; i++)
                    {
                        ResItem item = this.items[i];
                        if(item instanceof BaseRes)
                        {
                            typeArr.put(((BaseRes)item).m_resType, 0);
                        }
                    }
                    int l = typeArr.size();
                    for(int i = 0; i < l; i++)
                    {
                        int type = typeArr.keyAt(i);
                        synchronized(ResourceManager.this)
                        {
                            for(ResListener listener : resListeners)
                            {
                                listener.onResesLoaded(type, this.taskId, this.items);
                            }
                        }
                    }
                }
                else if(this.callback != null)
                {
                    this.callback.onBatchFailed(this.taskId, this.items);
                }
            }
        }

        @Override
        public void onComplete(int taskId, ResItem item)
        {
            if(this.callback != null)
            {
                this.callback.onComplete(taskId, item);
            }
            this.hasError = true;
            notifyProgressOrFinish();
        }

        @Override
        public void onProgress(int taskId, ResItem item, int progress)
        {
            if(this.callback != null)
            {
                this.callback.onProgress(taskId, item, progress);
            }
        }

        @Override
        public void onError(int taskId, ResItem item)
        {
            if(this.callback != null)
            {
                this.callback.onError(taskId, item);
            }
            // Each item that reaches onError is also reported singly to ResListeners before it is
            // counted, and it carries the batch id rather than its own task id.
            synchronized(ResourceManager.this)
            {
                if(item instanceof BaseRes)
                {
                    int type = ((BaseRes)item).m_resType;
                    for(ResListener listener : resListeners)
                    {
                        listener.onResLoaded(type, this.taskId, item);
                    }
                }
            }
            notifyProgressOrFinish();
        }
    }

    /**
     * Batch listener that also gets each item's own onComplete, onProgress and onError, because it
     * extends DownloadListener2.
     */
    public interface BatchCallback extends DownloadListener2
    {
        void onBatchProgress(int taskId, ResItem[] items, int progress);
        void onBatchComplete(int taskId, ResItem[] items);
        void onBatchFailed(int taskId, ResItem[] items);
    }

    /**
     * Per-task callback. In this class onComplete is reached through onLoadStart, and onError
     * through onDownloadDone.
     */
    public interface DownloadListener2
    {
        void onComplete(int taskId, ResItem item);
        void onProgress(int taskId, ResItem item, int progress);
        void onError(int taskId, ResItem item);
    }
}
