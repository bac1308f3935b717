/*
 * Tracks the posts being published and moves each one through optional video compression, file
 * upload and article creation. startPost and addTask put a PostOpusInfo into the shared static
 * postOpusList. Image posts go straight to the worker thread as message 17. Video posts first get
 * a TimeoutTimer in taskMap and start the compression service, whose binder callback reports
 * progress and then sends message 17 with the compressed path. The same id keys both the list
 * entry and its timer, and resumeTask, pauseTask and updateTaskState act on that timer, so a
 * timeout marks the entry failed and tells its listeners.
 */
package com.velrivex.common.publishpage;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import app.res2.ICompCallback;
import app.res2.IVideoCompInterface;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.publish.ActivityInfo;
import com.velrivex.common.bean.publish.EditImageInfo;
import com.velrivex.common.bean.publish.ImageRect;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.exercise.main.ExerciseActivity;
import com.velrivex.common.share.ShareData;
import com.velrivex.common.share.SharePopup;
import com.velrivex.common.upload.MultiUploadData;
import com.velrivex.common.upload.UploadInfo;
import com.velrivex.common.videocomp.VideoCompService;
import com.velrivex.framework.EventBus2;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.statistics.CircleShenCeStat;
import com.garnefen.circle.CircleSdk;
import com.tencent.qmethod.protection.monitor.DeviceInfoMonitor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class PostOpusManagerV2 {
    private static PostOpusManagerV2 instance;
    private Handler handler;
    private HandlerThread handlerThread;
    /**
     * Shared by every manager and guarded by its own monitor in the compression callbacks,
     * removeTask, addTask and the timeout listener; entries are matched by id, and removeTask
     * drops only the first match.
     */
    private static ArrayList<PostOpusInfo> postOpusList = new ArrayList<>();
    /**
     * Maps String.valueOf(post id) to that post's TimeoutTimer; removeTask leaves the entry in
     * place, so only startPost replaces or drops it.
     */
    private static HashMap<String, Object> taskMap = new HashMap<>();

    /**
     * Creates the manager lazily from the application context, so the service binding and worker
     * thread are not tied to any Activity.
     */
    public static PostOpusManagerV2 getInstance(Context context) {
        if (instance == null) {
            instance = new PostOpusManagerV2(context.getApplicationContext());
        }
        return instance;
    }
    
    Context context;

    /**
     * BIND_AUTO_CREATE creates the service if needed, while callback registration waits for
     * onServiceConnected. The handler thread runs PublishHandler, so the upload work of message 17
     * happens off the caller's thread.
     */
    public PostOpusManagerV2(Context context) {
        this.context = context;
        Intent serviceIntent = new Intent(context, VideoCompService.class);
        context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        handlerThread = new HandlerThread("post_opus_thread");
        handlerThread.start();
        handler = new PublishHandler(this, handlerThread.getLooper(), context);
    }

    /**
     * Receives compression events from the service for every post and matches them to list entries
     * by id.
     */
    private ICompCallback callback = new ICompCallback.Stub() {
        @Override
        public void onProgress(long id, int progress, int max) throws RemoteException {
            // Compression fills the first half of the progress bar: progress is reported against
            // max*2, so 50 of 100 shows as 50 of 200, and compTotalSize keeps max for the upload
            // half to build on.
            synchronized (postOpusList) {
                for (PostOpusInfo info : postOpusList) {
                    if (info.id == id) {
                        // A post that has already timed out stays failed and gets no more
                        // progress.
                        if (info.isFail) {
                            return;
                        }
                        // Stops the timer and starts it again in stage 1, so each progress event
                        // resets the compression timeout.
                        resumeTask(info.id);
                        updateTaskState(info.id, 1);
                        info.mState = 5;
                        info.compTotalSize = max;

                        for (int j = 0; j < info.mListenerList.size(); j++) {
                            info.mListenerList.get(j).onProgress(progress, max * 2);
                        }
                        break;
                    }
                }
            }
        }

        @Override
        public void onComplete(long id, int err, String filePath, String extra, boolean isConfirm) throws RemoteException {
            // A completion without an output path is ignored, which leaves the post to its timer.
            if (null == filePath) {
                return;
            }

            // The message is sent only when a live matching entry is found; otherwise it is
            // dropped unsent.
            Message msg = handler.obtainMessage();
            msg.what = 17;

            synchronized (postOpusList) {
                for (PostOpusInfo info : postOpusList) {
                    if (info.id == id) {
                        // Cancelled entries are skipped, but the search goes on in case a newer
                        // entry shares the id.
                        if (info.cancelled) {
                            continue;
                        }
                        if (info.isFail) {
                            return;
                        }
                        resumeTask(info.id);
                        // PublishHandler reports an encoding failure when compState is 0, and
                        // startPost treats 1 as compression already done.
                        info.compState = err;
                        // Index 1 of the upload files holds the video, the same slot startPost
                        // read the source path from; the compressed file replaces it, so the
                        // upload sends the output file.
                        info.uploadData.files.get(1).imgPath = filePath;
                        info.needServerComp = isConfirm;
                        // A non-empty extra becomes a type 3 upload, which buildPublishJson later
                        // writes as gif_cover_url.
                        if (!TextUtils.isEmpty(extra)) {
                            UploadInfo thumbInfo = new UploadInfo(extra);
                            thumbInfo.type = 3;
                            info.uploadData.files.add(thumbInfo);
                        }
                        msg.obj = info;

                        handler.sendMessage(msg);

                        if (info.type == 2 && err == 0) {
                            CircleShenCeStat.logReasonStep(1, 1);
                        }
                        break;
                    }
                }
            }

        }
    };

    /**
     * On connect, registers callback under id 0; disconnect takes no action.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            IVideoCompInterface vcs = IVideoCompInterface.Stub.asInterface(iBinder);
            try {
                vcs.registerCallback(0L, callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    /**
     * Builds the article request body. An activity tag with both an id and a label replaces the
     * topic list. Type 1 writes the images with the first one as cover, and type 2 picks the
     * cover, video and animated cover by each upload's type. Booleans become ints: is_compress is
     * 1 or 0, and loca_status is 1 when shown and 2 when hidden. Any exception, such as a
     * goodsMessage that is not a JSON object, makes it return null instead of a partial body.
     */
    public static JSONObject buildPublishJson(List<String> tags, String content, List<UploadInfo> imgs,
                                              String locLat, String locLon, String locName, String locAddress, ActivityInfo activityInfo,
                                              int type, ShareData.ShareExtraInfo extraInfo, boolean needServerComp, boolean needShowLoc, String theme_name, int video_time, String goodsMessage, String title) {
        JSONObject publishJson = new JSONObject();
        JSONArray tagsJSONArray = new JSONArray();
        JSONArray touchListJSONArray = new JSONArray();

        try {
            if (tags != null) {
                for (int i = 0; i < tags.size(); i++) {
                    tagsJSONArray.put(i, tags.get(i));
                }
            }
            if (activityInfo != null && !TextUtils.isEmpty(activityInfo.activityID) && !TextUtils.isEmpty(activityInfo.activityLabel)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("label", activityInfo.activityLabel);
                jsonObject.put("topic_id", activityInfo.activityID);
                publishJson.put("activity_tag", jsonObject);
            } else {
                publishJson.put("topic", tagsJSONArray);
            }
            publishJson.put("type", type);
            publishJson.put("content", content);
            publishJson.put("title", title);
            publishJson.put("come_from", CircleSdk.environment);
            if (type == 1) {
                if (imgs != null && imgs.size() > 0) {
                    publishJson.put("cover_img_url", imgs.get(0).portfolioUrl);
                    if (imgs.get(0).tag != null) {
                        publishJson.put("cover_width", ((ImageRect) imgs.get(0).tag).width);
                        publishJson.put("cover_height", ((ImageRect) imgs.get(0).tag).height);
                    }

                    // Each image adds its url and, when its tag holds an ImageRect, its width and
                    // height; an empty list still writes an empty multi_img.
                    for (int i = 0; i < imgs.size(); i++) {
                        JSONObject imageJson = new JSONObject();
                        imageJson.put("url", imgs.get(i).portfolioUrl);
                        if (imgs.get(i).tag != null) {
                            imageJson.put("width", ((ImageRect) imgs.get(i).tag).width);
                            imageJson.put("height", ((ImageRect) imgs.get(i).tag).height);
                        }

                        touchListJSONArray.put(i, imageJson);
                    }
                }
                publishJson.put("multi_img", touchListJSONArray);
            } else if (type == 2) {
                if (imgs != null && imgs.size() > 0) {
                    for (int i = 0; i < imgs.size(); i++) {
                        if (imgs.get(i).type == 1) {
                            publishJson.put("cover_img_url", imgs.get(i).portfolioUrl);
                            publishJson.put("cover_width", ((ImageRect) imgs.get(i).tag).width);
                            publishJson.put("cover_height", ((ImageRect) imgs.get(i).tag).height);
                        } else if (imgs.get(i).type == 2) {
                            publishJson.put("video_url", imgs.get(i).portfolioUrl);
                        } else if (imgs.get(i).type == 3) {
                            publishJson.put("gif_cover_url", imgs.get(i).portfolioUrl);
                        }
                    }
                }
                publishJson.put("video_time", video_time);
            }
            publishJson.put("is_compress", needServerComp ? 1 : 0);
            publishJson.put("loca_summary", locName);
            publishJson.put("longitude", locLon);
            publishJson.put("latitude", locLat);
            publishJson.put("loca_description", locAddress);
            publishJson.put("loca_status", needShowLoc ? 1 : 2);
            publishJson.put("os", "android" + Build.VERSION.RELEASE);
            publishJson.put("model", DeviceInfoMonitor.getModel());
            publishJson.put("theme_name", theme_name);
            if (!TextUtils.isEmpty(goodsMessage)) {
                JSONObject goodsObject = new JSONObject(goodsMessage);
                publishJson.put("commodity_information", goodsObject);
            }

            if (extraInfo != null) {
                // keyList and valueList are read by the same index, and these keys are written
                // last, so they override any field of the same name set above.
                for (int i = 0; i < extraInfo.keyList.size(); i++) {
                    publishJson.put(extraInfo.keyList.get(i), extraInfo.valueList.get(i));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return publishJson;
    }

    /**
     * Passes the post's fields to buildPublishJson with uploadData.files as the image list, so it
     * is only meaningful after the uploads have filled each portfolioUrl.
     */
    public static JSONObject toPublishJson(PostOpusInfo info) {
        return buildPublishJson(info.tags, info.content, info.uploadData.files, info.locLat, info.locLon, info.locName,
                info.locAddress, info.activityInfo, info.type, info.extraInfo, info.needServerComp, info.needShowLoc,
                info.theme_name, info.video_time, info.goods, info.title);
    }

    /**
     * Starts the post's timer with the given stage, 1 during compression and 2 during upload; a
     * post without a timer, as image posts have, is left alone.
     */
    void updateTaskState(long id, int state) {
        if (!taskMap.containsKey(String.valueOf(id))) {
            return;
        }

        TimeoutTimer tt = (TimeoutTimer) taskMap.get(String.valueOf(id));
        tt.start(state);
    }

    /**
     * Removes the first entry with this id and cancels its timer through pauseTask; the timer
     * stays in taskMap. The emptiness check runs before the lock is taken.
     */
    public void removeTask(long id) {
        if (postOpusList == null || postOpusList.size() <= 0) {
            return;
        }

        synchronized (postOpusList) {
            for (int i = 0; i < postOpusList.size(); ++i) {
                if (postOpusList.get(i).id == id) {

                    postOpusList.remove(i);
                    pauseTask(id);
                    return;
                }
            }
        }
    }

    /**
     * Starts or retries a post. A known id whose compression already returned 1 is resent straight
     * to the upload step, and a known image post still at -1 is added again. A new image post goes
     * to addTask with no timer. A video post replaces any old entry and timer, gets a fresh timer
     * in stage 1, joins the list and starts the compression service.
     */
    public void startPost(Context context, PostOpusInfo info) {
        if (info == null) {
            return;
        }
        CircleShenCeStat.logEmptyEvent();

        if (postOpusList.size() > 0) {
            for (PostOpusInfo post : postOpusList) {
                if (post.id == info.id && post.compState == 1) {
                    Message msg = handler.obtainMessage();
                    msg.what = 17;
                    msg.obj = post;
                    handler.sendMessage(msg);
                    return;
                } else if (post.id == info.id && post.compState == -1 && post.type == 1) {
                    addTask(post);
                    return;
                }
            }
        }
        if (info.type == 1) {
            addTask(info);

            return;
        }

        removeTask(info.id);

        // An old timer for the same id is cancelled before it is replaced, so it cannot fire on
        // the new attempt.
        if (taskMap.containsKey(String.valueOf(info.id))) {
            pauseTask(info.id);
            taskMap.remove(String.valueOf(info.id));
        }

        TimeoutTimer tt = new TimeoutTimer(info.id, new TimeoutTimer.TimeoutListener() {
            @Override
            public void onTimeout(long id, int i) {
                // Looks the timer up again by id, marks every entry with that id as failed, sends
                // an empty failure message and, for video posts, logs the stage the timer passed
                // in.
                TimeoutTimer tt = (TimeoutTimer) taskMap.get(String.valueOf(id));

                synchronized (postOpusList) {
                    for (int j = 0; j < postOpusList.size(); ++j) {
                        if (postOpusList.get(j).id == tt.requestId) {
                            PostOpusInfo post = postOpusList.get(j);
                            post.isFail = true;
                            for (int k = 0; k < post.mListenerList.size(); k++) {
                                post.mListenerList.get(k).onFailure("");
                            }
                            if (post.type == 2) {
                                CircleShenCeStat.logReasonStep(2, i);
                            }
                        }
                    }
                }

            }
        });
        // The timer and the list entry both exist before the service starts, so the first
        // callbacks find both.
        taskMap.put(String.valueOf(info.id), tt);

        // Clears any failure left by an earlier attempt, because the callbacks drop every event
        // for failed posts.
        info.isFail = false;

        resumeTask(info.id);
        updateTaskState(info.id, 1);

        synchronized (postOpusList) {
            postOpusList.add(info);
        }

        Intent serviceIntent = new Intent(context, VideoCompService.class);
        serviceIntent.setAction("video_comp");
        serviceIntent.putExtra("id", info.id);
        serviceIntent.putExtra("video_path", info.uploadData.files.get(1).imgPath);
        context.startService(serviceIntent);
    }

    /**
     * Replaces any entry with the same id and queues message 17, so PublishHandler starts
     * uploading on the worker thread; removeTask takes the same monitor again, which Java's
     * reentrant locks allow.
     */
    public void addTask(PostOpusInfo info) {
        if (info == null) {
            return;
        }
        if (postOpusList != null) {
            synchronized (postOpusList) {
                removeTask(info.id);
                postOpusList.add(info);
            }
        }

        Message msg = handler.obtainMessage();
        msg.what = 17;
        msg.obj = info;
        handler.sendMessage(msg);
    }


    /**
     * Returns the live shared list itself, not a copy; the class's own writers hold its monitor.
     */
    public ArrayList<PostOpusInfo> getPostOpusList() {
        return postOpusList;
    }

    /**
     * With no activity, posts an event that carries the article. Otherwise the popup is built on
     * the activity's main looper and skipped if the activity is finishing or destroyed by then. An
     * ExerciseActivity with no card requested gets the web share info, and every other case shows
     * the article card and then calls release.
     */
    static void showSharePage(final Activity activity, final ArticleDetailInfo article, final boolean needShowCard) {
        if (activity == null) {
            EventBus.getDefault().post(new EventMessage(EventId.AFTER_PUBLISH_OPUS_OPEN_SHARE_PAGE, article));
            return;
        }

        Handler handler = new Handler(activity.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                SharePopup sp = new SharePopup(activity);
                if (!needShowCard && activity instanceof ExerciseActivity) {
                    sp.setShareInfo(article.share_info_web);
                    sp.show(activity.findViewById(android.R.id.content));
                } else {
                    sp.setArticleInfo(article);
                    sp.setOptions(true, false);
                    sp.show(activity.findViewById(android.R.id.content));
                    sp.release();
                }
            }
        });
    }

    private void stopCompressService(Context context) {
        Intent intent = new Intent(context, VideoCompService.class);
        context.stopService(intent);
    }


    /**
     * Stops compression, then cancels each post starting from the end, because cancel removes the
     * post from this same list and a forward index loop would skip entries.
     */
    public void cancelAll() {
        stopCompressService(context.getApplicationContext());
        for (int i = postOpusList.size() - 1; i >= 0; i--) {
            postOpusList.get(i).cancel(context.getApplicationContext());
        }
    }

    /**
     * pauseTask cancels the timer and resumeTask stops it; neither removes it from taskMap, and
     * both ignore ids without a timer.
     */
    public void pauseTask(long id) {
        if (!taskMap.containsKey(String.valueOf(id))) {
            return;
        }

        TimeoutTimer tt = (TimeoutTimer) taskMap.get(String.valueOf(id));
        tt.cancel();
    }

    public void resumeTask(long id) {
        if (!taskMap.containsKey(String.valueOf(id))) {
            return;
        }

        TimeoutTimer tt = (TimeoutTimer) taskMap.get(String.valueOf(id));
        tt.stop();
    }

    /**
     * State of one post, shared by the manager, the handler and the callbacks. mState is 5 in
     * progress, 8 uploaded and awaiting article creation, 1 success, 3 failed and 7 cancelled;
     * compState is -1 until the service reports its error code.
     */
    public static class PostOpusInfo implements Serializable {
        public ArticleDetailInfo info;
        public String content;
        public String title;
        public String videoThumb;
        public List<String> tags;
        public String locLat;
        public String locLon;
        public String locAddress;
        public String locName;
        public String imgUrl;// 图片url
        public String videoUrl;// 视频url
        public String imgSourcePath;// 图片原地址
        public String imgPath;// 图片地址
        public String videoPath;// 视频地址
        public int width;// 宽
        public int hight;// 高
        public int mState = 5;// 发布状态，默认发布中
        public boolean isLocation = false;
        public boolean needShowLoc = true;
        public int video_time;
        public String theme_name;
        public int type = 1;

        public int compState = -1;// 视频压缩状态
        public MultiUploadData uploadData;
        public ActivityInfo activityInfo;
        public List<EditImageInfo> imgs;
        public long m_currentSize;
        public long m_totalSize;
        public long id;
        /**
         * Length of the compression half of the progress bar; it stays 100 for image posts, which
         * never get a compression callback.
         */
        public long compTotalSize = 100;
        public boolean needServerComp = true;
        public ShareData.ShareExtraInfo extraInfo;

        public ArrayList<PostOpusListener> mListenerList = new ArrayList<PostOpusListener>();

        public boolean cancelled = false;
        public boolean isImageCompress = true;
        public boolean isFail = false;
        public boolean needShowCard = true;
        public String goods;

        /**
         * Flags the post and its upload as cancelled so later callbacks skip it, drops it from the
         * manager with its timer cancelled, stops its compression and dispatches the cancel event.
         */
        public void cancel(Context context) {
            cancelled = true;
            mState = 7;

            if (uploadData != null) {
                uploadData.canceled = true;
            }

            PostOpusManagerV2.getInstance(context).removeTask(id);

            CommonUtils.cancelVideoCompression(context, id);

            EventBus2.dispatch(EventId.AFTER_CANCEL_PUBLISH);
        }

        /**
         * Null listeners are ignored and duplicates are kept, so a listener added twice is called
         * twice.
         */
        public void addOnPostListener(PostOpusListener listener) {
            if (mListenerList != null && listener != null) {
                mListenerList.add(listener);
            }
        }

        public void removeOnPostListener(PostOpusListener listener) {
            if (mListenerList != null && listener != null && mListenerList.contains(listener)) {
                mListenerList.remove(listener);
            }
        }
    }

    /**
     * Progress covers the whole post: compression and upload each fill half of totalSize.
     */
    public interface PostOpusListener {
        void onProgress(long currentSize, long totalSize);

        void onFailure(String msg);

        void onSuccess();

        void onNeedLogin();
    }

}
