/*
 * Shared holder that runs thread-post publishing. publish stores the listener and submits a
 * PublishTask to a pool of three threads. The task uploads any attachments and then calls
 * doPublish, which sends the post with a blocking request and reports the outcome. notifyProgress
 * and notifyResult deliver listener calls through a Handler created in the constructor, so the
 * listener runs on the thread that created the manager. There is a single listener field, so each
 * publish call replaces the listener for every item still running. The pending list changes only
 * through add and remove; tasks never touch it.
 */
package com.velrivex.common.threaddetail;

import android.content.Context;
import android.os.Handler;

import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.publish.ImageRect;
import com.velrivex.common.network.ApiClient;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.common.upload.MultiUploadData;
import com.velrivex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class PublishManager {

    private static PublishManager instance;

    /**
     * Created on first call. Later calls ignore their context argument and return the first
     * instance.
     */
    public static PublishManager getInstance(Context context) {
        if (instance == null) {
            instance = new PublishManager(context);
        }
        return instance;
    }

    /**
     * Mutable state for one post. It is shared by the task, the upload callback and the listener,
     * and they change it from different threads.
     */
    public static class PublishItem {
        public long startTime;
        public int threadId;
        public int quanId;
        public String text;
        public int status = defaultStatus;
        public static int defaultStatus = 0; //正在发布
        public static int retryErrorCode = 10009;
        public static int cancelErrorCode = 10010;
        public String statusMessage = "正在发送";
        public boolean inProgress;
        public boolean cancelled = false;
        public boolean finished;
        public boolean started = false;
        public boolean needUpload = false;
        public MultiUploadData attachments;
        public String imageData;

        /**
         * Progress out of maxProgress (100). It starts at 5 before the task runs.
         */
        public int progress = 5;
        public int baseProgress = 0;
        public int imageCount = 0;
        /**
         * Each image's share of the progress, set by PublishTask.
         */
        public int stepProgress = 0;
        public int uploadedBytes = 0;
        public int lastBytes = 0;

        public PublishItem(){}
    }

    public interface PublishListener {
        void onProgress(int max, int progress, PublishItem item);

        void onResult(PublishItem item, int status, String message);
    }

    /**
     * Null until the first add.
     */
    private ArrayList<PublishItem> pendingList;
    private ExecutorService executor;
    private Handler mainHandler;
    private int maxProgress = 100;
    private PublishListener listener;

    Context context;

    public PublishManager(Context context) {
        this.context = context;
        if (mainHandler == null) {
            mainHandler = new Handler();
        }
        if (executor == null) {
            // At most three tasks run at once; the rest wait in the queue.
            executor = Executors.newFixedThreadPool(3);
        }
    }

    /**
     * The progress value is passed as a copy, so later changes to item.progress do not affect this
     * post.
     */
    void notifyProgress(final int progress, final PublishItem item) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(maxProgress, progress, item);
                }
            });
        }
    }

    void notifyResult(final PublishItem item, final int status, final String message) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(item, status, message);
                }
            });
        }
    }


    private void startPublish(Context context, PublishItem item) {
        executor.submit(new PublishTask(this, item, context));
    }

    /**
     * Blocks on the network call, so it must not run on the main thread. Callers are the pool
     * thread or the upload callback.
     */
    final void doPublish(final Context context, final PublishItem item, JSONArray previewHtmlUrls, ArrayList<ImageRect> rectList, JSONArray urls) {
        String content = null;
        try {
            // If building the HTML throws, content stays null. org.json then leaves the "content"
            // key out.
            content = CommonUtils.buildImageHtml(item.text, previewHtmlUrls, rectList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("quan_id", item.quanId);
            jsonData.put("thread_id", item.threadId);
            jsonData.put("content", content);
            jsonData.put("imgs", urls);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<BaseModel<Object>> call = ApiClient.getInstance().getApiService().createThreadPost(RequestBuilder2.buildRequestBodyMap(context, jsonData));

        // These defaults are reported when there is no response or no status in the body.
        int status = 101;
        String message = "发布失败";

        Response<BaseModel<Object>> response = null;
        try {
            response = call.execute();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Success needs HTTP 200 and status code 0 in the body.
        if (response != null && response.code() == 200
                && response.body() != null
                && response.body().getData() != null
                && response.body().getData().getStatus() != null
                && response.body().getData().getStatus().getCode() == 0) {
            item.baseProgress = maxProgress;
            item.progress = maxProgress;
            notifyProgress(maxProgress, item);
            status = 0;
            message = "发布成功";
        } else {
            // On failure the current progress is sent again, so the display stays at its last
            // value.
            notifyProgress(item.progress, item);
            if (response != null && response.body() != null && response.body().getData() != null && response.body().getData().getStatus() != null) {
                // The server's code and message replace the defaults. For example, code 3 gives
                // status 3.
                status = response.body().getData().getStatus().getCode();
                message = response.body().getData().getStatus().getMsg();
            }
        }

        notifyResult(item, status, message);

    }

    public ArrayList<PublishItem> getPendingList() {
        return pendingList;
    }

    /**
     * Returns null when the pending list is empty or was never created. Returns an empty list when
     * no item matches.
     */
    public ArrayList<PublishItem> getPendingListByType(int threadId) {
        ArrayList<PublishItem> list = null;
        if (pendingList != null && pendingList.size() > 0) {
            list = new ArrayList<>();
            for (PublishItem item : pendingList) {
                if (item.threadId == threadId) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    public void publish(Context context, PublishItem item, PublishListener listener) {
        this.listener = listener;
        startPublish(context, item);
    }

    public boolean remove(PublishItem it) {
        boolean result = false;
        if (pendingList != null && pendingList.size() > 0) {
            for (int i = 0; i < pendingList.size(); i++) {
                // Items are matched by startTime.
                if (it.startTime == pendingList.get(i).startTime) {
                    pendingList.remove(i);
                }
                result = true;
            }
        }
        if (pendingList != null && pendingList.size() <= 0) {
            pendingList.clear();
        }
        return result;
    }

    /**
     * Adds without checking for duplicates. retryPublish adds an item that may already be in the
     * list.
     */
    public void add(PublishItem item) {
        if (pendingList == null) {
            pendingList = new ArrayList<>();
        }
        pendingList.add(item);
    }
}
