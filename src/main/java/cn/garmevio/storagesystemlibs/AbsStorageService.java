/*
 * Android service that takes download requests through start intents, loads each request's
 * thumbnail URL through the shared StorageResCache, and reports the outcome as broadcasts that an
 * AbsStorageReceiver subclass turns into callbacks. onCreate must run first, because it sets the
 * static directory fields and then builds the cache, whose constructor reads tempDir. Each started
 * DownloadTask is kept in tasks so that a cancel intent can find it by request id. The listener
 * callbacks remove a task when its load completes or fails.
 */
package cn.garmevio.storagesystemlibs;

import android.app.Service;
import android.content.Intent;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.ResItem;
import cn.garmevio.resource.ResourceManager;
import cn.garmevio.tianutils.FileUtils2;

import java.io.File;
import java.util.ArrayList;

public abstract class AbsStorageService extends Service {
    static protected String pocoDir;
    static  protected String tempDir;
    protected static StorageResCache resCache;
    public static String msgAction;
    /**
     * Holds tasks whose load has started and has not yet ended or been cancelled.
     */
    protected ArrayList<DownloadTask> tasks = new ArrayList<>();
    /**
     * Builds cacheDir/.POCO/<package>, so every app that uses this library gets its own folder.
     */
    protected String getPocoDir()
    {
        return StoragePaths.cacheDir+ File.separator+".POCO"+File.separator+getApplicationContext().getPackageName();
    }
    protected String getTempDir()
    {
        return StoragePaths.cacheDir+ File.separator+".POCO"+File.separator+getApplicationContext().getPackageName()+File.separator+"temp";
    }
    @Override
    public void onCreate() {
        String packName = getApplicationContext().getPackageName();
        // The status action depends on the package name, so each app receives only its own
        // service's events.
        msgAction = packName+".MYMSG2";
        pocoDir = getPocoDir();
        tempDir = getTempDir();
        FileUtils2.makeFolder(pocoDir);
        FileUtils2.makeFolder(tempDir);
        // The cache is static and created once per process, so later service instances reuse it
        // with the tempDir it was first built with.
        if(resCache == null) {
            resCache = new StorageResCache(getApplicationContext());
        }
        super.onCreate();
    }

    protected void broadcastStatus(int type, ServiceStruct str)
    {
        Intent intent = new Intent(msgAction);
        // Limiting the intent to this package keeps the broadcast inside the app.
        intent.setPackage(getPackageName());
        intent.putExtra("type", type);
        intent.putExtra("str", str);
        sendBroadcast(intent);
        return;
    }
    public static final String MSG2_ACTION = "cn.garmevio.storagesystem2016.MSG2";
    /**
     * Sends the same payload as broadcastStatus but on the fixed MSG2_ACTION, so only receivers
     * registered for that action see it.
     */
    protected void broadcastAltStatus(int type, ServiceStruct str)
    {
        Intent intent = new Intent(MSG2_ACTION);
        intent.setPackage(getPackageName());
        intent.putExtra("type", type);
        intent.putExtra("str", str);
        sendBroadcast(intent);
        return;
    }
    protected void broadcastProgress(int type, ServiceStruct str, int progress)
    {
        Intent intent = new Intent(msgAction);
        intent.setPackage(getPackageName());
        intent.putExtra("type", type);
        intent.putExtra("str", str);
        intent.putExtra("progress", progress);
        sendBroadcast(intent);
    }
    protected void broadcastEvent(int type, ServiceStruct str)
    {
        Intent intent = new Intent(msgAction);
        intent.setPackage(getPackageName());
        intent.putExtra("type", type);
        intent.putExtra("str",str);
        sendBroadcast(intent);
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent!=null)
        {
            // A missing or unknown type gets no handling here beyond the superclass call.
            int type = intent.getIntExtra("type", 0);
            switch (type)
            {
                // start a download request
                case 65536:
                {
                    ServiceStruct str = intent.getParcelableExtra("str");
                    // Building the task starts the load and registers it in tasks.
                    DownloadTask task = new DownloadTask(str, null);
                    break;
                }
                // cancel the request with the given id
                case 4194304:
                {
                    // Ids are matched against request.h, which the task also uses as the resource
                    // id. Only the first match is cancelled and removed, and a missing "acid"
                    // extra is treated as 0.
                    int id = intent.getIntExtra("acid", 0);
                    int size = tasks.size();
                    DownloadTask task;
                    for(int i = 0;i<size;i++)
                    {
                        task = tasks.get(i);
                        if(task.request.h == id)
                        {
                            task.cancel();
                            tasks.remove(i);
                            break;
                        }
                    }
                    break;
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
    protected class DownloadTask {
        public final ServiceStruct request;
        public int taskId;
        public DownloadTask(ServiceStruct str, StorageCallback callback)
        {
            request = str;
            // A request without e has nothing to load, so it is reported at once with code 1048576
            // (onError in a receiver) and never added to tasks.
            if(request.e != null) {
                BaseRes res = new StorageRes();
                res.m_type = 4;
                res.url_thumb = request.e;
                res.m_id = request.h;
                // The returned id is kept for cancel(). Completion maps to onComplete (524288) and
                // progress to onProgress (131072).
                taskId = resCache.loadWithFlag(res, false, new ResourceManager.DownloadListener2() {
                    @Override
                    public void onComplete(int id, ResItem res) {
                        broadcastEvent(524288, request);
                        tasks.remove(DownloadTask.this);
                    }

                    @Override
                    public void onProgress(int id, ResItem res, int progress) {
                        broadcastProgress(131072, request, progress);
                    }

                    @Override
                    public void onError(int id, ResItem res) {
                        request.c = ((BaseRes)res).m_thumb.toString();//使用c传递缓存的文件名
                        // Code 262144 reaches onAborted in a receiver listening on MSG2_ACTION.
                        broadcastAltStatus(262144, request);
                        tasks.remove(DownloadTask.this);
                    }
                });
                tasks.add(this);
            }
            else{
                broadcastStatus(1048576, request);
            }
        }
        /**
         * Cancels through the cache using the id from loadWithFlag; the caller removes the task
         * from tasks.
         */
        public void cancel()
        {
            resCache.cancelTask(taskId);
        }
    }
}
