/*
 * Manages publishing a user's work in two phases: compressing media, then uploading the files and
 * creating the article on the server. A single lazily created instance owns a background
 * HandlerThread whose UploadWorkHandler performs the upload step. Static state is shared across
 * instances: a list of PostOpusInfo records looked up by id, and a map of progress overlays keyed
 * by the id as a string. The compression callback fills each record's upload data and posts
 * message 17 to the worker, which starts the file upload through UploadCallback. After the publish
 * result arrives, openSharePage shows the share page on the main thread.
 */
package com.velrivex.common.opuspost;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.velrivex.common.aliyun.AliyunUploadManager;
import com.velrivex.common.aliyun.AliyunUploadPhotoResultInfo;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.publish.ActivityInfo;
import com.velrivex.common.bean.publish.EditImageInfo;
import com.velrivex.common.bean.publish.ImageRect;
import com.velrivex.common.exercise.main.ExerciseActivity;
import com.velrivex.common.publishpage.PublishPageView;
import com.velrivex.common.share.SharePage;
import com.velrivex.common.share.ShareData.ShareExtraInfo;
import com.velrivex.common.event.EventMessage;
import com.velrivex.framework.EventId;
import com.velrivex.utils.statistics.CircleShenCeStat;
import com.garnefen.circle.AppConfig;

import app.res2.ICompCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布作品管理器
 */
public class PostOpusManagerForService {

    /**
     * Keys are String.valueOf(id) and values are cast to PublishPageView. The show, hide and
     * progress methods return silently when an id has no entry.
     */
    private static HashMap<String, Object> pageMap = new HashMap<>();
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static PostOpusManagerForService instance;
    /**
     * Each callback that receives an opus id searches this list linearly, and removeOpus deletes
     * from it.
     */
    private static ArrayList<PostOpusInfo> opusList = new ArrayList<>();
    
    
    /**
     * UploadCallback reads this when building the request body, and UploadWorkHandler passes it to
     * AliyunUploadManager.
     */
    Context appContext;
    
    /** 作品发布后台数据*/
    private Handler handler;
    /**
     * Named "post_opus_thread" and started in the constructor. Its looper runs UploadWorkHandler,
     * so the network check and the start of each upload happen off the caller's thread.
     */
    private HandlerThread workerThread;
    
    /**
     * Passes the application context rather than cx, so the static instance does not keep the
     * caller's Context, such as an Activity.
     */
    public static PostOpusManagerForService getInstance(Context cx) {
        if(instance == null) {
            instance = new PostOpusManagerForService(cx.getApplicationContext());
        }
        return instance;
    }
    
    /**
     * Public, so a direct call creates another worker thread, and appContext then holds cx exactly
     * as given.
     */
    public PostOpusManagerForService(Context cx) {
        // 压缩进度及完成回调
        new ICompCallback.Stub() {
            
            @Override
            public void onProgress(long id, int mCurrentSize, int mTotalSize) throws RemoteException {
                for(PostOpusInfo opus : opusList) {
                    if(opus.id == id) {
                        if(opus.isFail) {
                            return;
                        }
                        // 更改当前某发布作品进度状态
                        showProgressPage(id);
                        // State 1 marks the compression phase on the overlay, and
                        // UploadWorkHandler and UploadCallback later pass 2 for the upload phase.
                        updateProgress(opus.id, 1);
                        opus.mState = 5;
                        // Saved so UploadCallback can map upload progress onto the range from
                        // compTotalSize to twice compTotalSize.
                        opus.compTotalSize = mTotalSize;
                        if (!opus.cancelled) {
                            for(int i=0;i<opus.mListenerList.size();i++) {
                                opus.mListenerList.get(i).onProgress(mCurrentSize, mTotalSize*2);
                            }
                        }
                        break;
                    }
                }
            }
            
            @Override
            public void onComplete(long id, int mState, String mPath, String gif_cover_url, boolean isCompress) throws RemoteException {
                
                Message msg = handler.obtainMessage();
                msg.what = 17;
                for(PostOpusInfo opus : opusList) {
                    if(opus.id == id) {
                        if(opus.cancelled) {
                            continue;
                        }
                        if(opus.isFail) {
                            return;
                        }
                        // 更改当前某发布作品进度状态
                        showProgressPage(id);
                        
                        opus.compState = mState;
                        // Replaces the path of the second file entry with the compressed output.
                        // uploadData.files must already hold at least two entries, or this throws.
                        opus.uploadData.files.get(1).imgPath = mPath;
                        opus.needServerComp = isCompress;
                        if(!TextUtils.isEmpty(gif_cover_url)) {
                            AliyunUploadPhotoResultInfo gifInfo = new AliyunUploadPhotoResultInfo();
                            // Type 3 is the entry that buildPostParams writes as gif_cover_url.
                            gifInfo.type = 3;
                            gifInfo.imgPath = gif_cover_url;
                            opus.uploadData.files.add(gifInfo);
                        }
                        
                        msg.obj = opus;
                        handler.sendMessage(msg);
                        
                        // Compression state 0 is the case that UploadWorkHandler treats as
                        // failure. Here it is only logged, and only for type 2.
                        if(opus.type == 2 && mState == 0)CircleShenCeStat.logReasonStep(1, 1);
                        break;
                    }
                }
            }
        };
		appContext = cx;
        workerThread = new HandlerThread("post_opus_thread");
        workerThread.start();
        
        handler = new UploadWorkHandler(this, workerThread.getLooper(), cx);
	}
    
    /**
     * 构建上传作品参数
     */
    public static JSONObject buildPostParams(String[] tags, String content, List<AliyunUploadPhotoResultInfo> imgs, String mLocLat, String mLocLon, String mLocName, String mLocAddress,
                                          ActivityInfo activityInfo, int type, ShareExtraInfo extraInfo, boolean needServerComp, boolean needShowLoc, String theme_name, int video_time) {
        
        // Returns null if anything throws, for example a ClassCastException when a file's
        // extObject is not an ImageRect. UploadCallback passes that result on without checking it.
        JSONObject params = new JSONObject();
        JSONArray topicArray = new JSONArray();
        JSONArray multiImgArray = new JSONArray();
        
        try {
            if (tags != null) {
                for (int i = 0; i < tags.length; i++) {
                    String s = tags[i];
                    topicArray.put(i, s);
                }
            }
            // An activity tag needs both an ID and a label. When one is present, it replaces the
            // topic array, so the two are never sent together.
            if(activityInfo != null
                    && !TextUtils.isEmpty(activityInfo.activityID)
                    && !TextUtils.isEmpty(activityInfo.activityLabel)) {
                JSONObject activity_tag = new JSONObject();
                activity_tag.put("label", activityInfo.activityLabel);
                activity_tag.put("topic_id", activityInfo.activityID);
                params.put("activity_tag",activity_tag);
            } else {
                params.put("topic", topicArray);
            }
            params.put("type", type);
            params.put("content", content);
            params.put("come_from", AppConfig.comeFrom);
            // For type 1, the cover comes from the first file, and every file goes into multi_img
            // with its ImageRect size. multi_img is written even when it is empty.
            if(type == 1) {
                if(imgs != null && imgs.size()>0) {
                    params.put("cover_img_url", imgs.get(0).portfolioUrl);
                    params.put("cover_width", ((ImageRect)imgs.get(0).extObject).width);
                    params.put("cover_height", ((ImageRect)imgs.get(0).extObject).height);
                    
                    for (int i = 0; i < imgs.size(); i++) {
                        JSONObject multiImg = new JSONObject();
                        multiImg.put("url", imgs.get(i).portfolioUrl);
                        multiImg.put("width", ((ImageRect)imgs.get(i).extObject).width);
                        multiImg.put("height", ((ImageRect)imgs.get(i).extObject).height);
                        multiImgArray.put(i, multiImg);
                    }
                }
                params.put("multi_img", multiImgArray);
            } else if(type == 2) {
                if(imgs != null && imgs.size()>0) {
                    for (int i = 0; i < imgs.size(); i++) {
                        if(imgs.get(i).type == 1) {
                            params.put("cover_img_url", imgs.get(i).portfolioUrl);
                            params.put("cover_width", ((ImageRect)imgs.get(i).extObject).width);
                            params.put("cover_height", ((ImageRect)imgs.get(i).extObject).height);
                        } else if(imgs.get(i).type == 2) {
                            params.put("video_url", imgs.get(i).portfolioUrl);
                        } else if(imgs.get(i).type == 3) {
                            params.put("gif_cover_url", imgs.get(i).portfolioUrl);
                        }
                    }
                }
                params.put("video_time", video_time);
            }
            
            params.put("is_compress", needServerComp ? 1:0);
            // With org.json, putting a null value removes the key, so location fields that are
            // null are left out of the request.
            params.put("loca_summary", mLocName);
            params.put("longitude", mLocLon);
            params.put("latitude", mLocLat);
            params.put("loca_description", mLocAddress);
            // A value of 1 shows the location and 2 hides it.
            params.put("loca_status", needShowLoc? 1:2);
            params.put("os", "android"+  android.os.Build.VERSION.RELEASE);
            params.put("model", android.os.Build.MODEL);
            params.put("theme_name", theme_name);
            
            // keyList and valueList are read as parallel lists over keyList's size, so valueList
            // must be at least as long. A key equal to a built-in field overwrites that field.
            if(extraInfo != null) {
                for(int i=0;i<extraInfo.keyList.size();i++) {
                    params.put(extraInfo.keyList.get(i), extraInfo.valueList.get(i));
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
        return params;
    }
    

    /** 更新上传进度提示*/
    final void updateProgress(long id, int state) {
        // Callers pass 1 during compression and 2 during upload.
        if(!pageMap.containsKey(String.valueOf(id)))return;
        PublishPageView v = (PublishPageView) pageMap.get(String.valueOf(id));
        v.setProgress(state);
    }
    
    /**
     * 发布作品完成需要打开的分享页
     */
    static void openSharePage(final Activity activity, final ArticleDetailInfo info,  final boolean hasShowCard) {
        // Without an activity, the article info is posted as an event so a subscriber can open the
        // share page. Otherwise the UI work is posted to the activity's main looper, whatever
        // thread calls this.
        if(activity == null) {
            EventBus.getDefault().post(new EventMessage(EventId.AFTER_PUBLISH_OPUS_OPEN_SHARE_PAGE, info));
            return;
        }
        Handler mainHandler = new Handler(activity.getMainLooper());
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                // This is checked when the task runs, because the activity may finish between
                // posting and running. isDestroyed needs API 17 or later.
                if(!activity.isFinishing() && !activity.isDestroyed()) {
                    SharePage mSharePage = new SharePage(activity);
                    // When no card is to be shown on an ExerciseActivity, the page gets the web
                    // share info and is attached without calling show(). Every other case gets the
                    // full info and is shown.
                    if ( !hasShowCard && activity instanceof ExerciseActivity) {
                        mSharePage.setShareInfo(info.share_info_web);
                        mSharePage.attachTo(activity.findViewById(android.R.id.content));
                    } else {
                        mSharePage.setShareInfo(info);
                        mSharePage.setOptions(true, false);
                        mSharePage.attachTo(activity.findViewById(android.R.id.content));
                        mSharePage.show();
                    }
                }
            }
            
        });
    }
    
    /**
     *  删除某个发布作品
     *  @param id  作品id
     */
    public void removeOpus(long id) {
        // Removes only the first record with the id and hides its overlay. The overlay entry stays
        // in pageMap.
        if(opusList == null || opusList.size() <= 0)return;
        for(int i=0;i<opusList.size();i++) {
            PostOpusInfo info = opusList.get(i);
            if(info.id == id) {
                opusList.remove(i);
                hideProgressPage(id);
                break;
            }
        }
    }
    
    /**
     * 删除遮罩层
     */
    public void  hideProgressPage(long id) {
        if(!pageMap.containsKey(String.valueOf(id)))return;
        PublishPageView v = (PublishPageView) pageMap.get(String.valueOf(id));
        v.hide();
    }
    
    /**
     * 显示遮罩层
     */
    public void showProgressPage(long id) {
        if(!pageMap.containsKey(String.valueOf(id)))return;
        PublishPageView v = (PublishPageView) pageMap.get(String.valueOf(id));
        v.show();
    }
    
    /**
     * Holds one publish job and is shared by reference between the compression callback, the
     * worker handler and the upload and publish callbacks. Each of these writes mState.
     */
    public static class PostOpusInfo implements Serializable {

        public long id;
        public long m_currentSize; // 当前发送进度
        public long m_totalSize; // 总进度
        
        public String content;
        public String[] tags;
        public List<EditImageInfo> imgs;
        public ArticleDetailInfo info;
        public String imgUrl;
        public String videoUrl;
        public String imgPath;
        public String videoPath;
        public String videoThumb;
        public String imgSourcePath;
        public int video_time;
        
        /**
         * The code sets 5 while in progress, 3 on failure, 8 once files are uploaded but not yet
         * published, and 1 on success.
         */
        public int mState = 5; // 发送状态
        public String locLat;
        public String locLon;
        public String locName;
        public String locAddress;
        public boolean isLocation = false;
        public boolean needShowLoc = true;
        
        public int type = 1;// 作品类型
        /**
         * Serves as half the progress scale. It keeps the value 100 if compression never reports a
         * total.
         */
        public long compTotalSize = 100L;
        public AliyunUploadManager.MultiUploadData uploadData;
        /**
         * Starts at -1. The compression callback stores its state here, and UploadWorkHandler
         * fails the job on 0.
         */
        public int compState = -1; // 处理状态
        public boolean needServerComp = true; // 是否需要服务器进行压缩处理
        public ActivityInfo activityInfo;
        public ShareExtraInfo extraInfo;// 作品参数
        
        /**
         * Listeners are called in list order.
         */
        public ArrayList<PostOpusListener> mListenerList = new ArrayList<>(); // 回调
        /**
         * When set, listener notifications are skipped. PublishCallback then removes the record
         * instead of reporting failure.
         */
        public boolean cancelled = false;
        public int width;
        public int hight;
        public String theme_name;
        
        public boolean isImageCompress = true;
        /**
         * When set, the progress and completion callbacks return early and do nothing.
         */
        public boolean isFail = false;
        public boolean needShowCard = true;

    }
    
    /**
     * 需求: 处理事件的回调接口
     *       事件的成功、失败、进度变化的抽象接口
     */
    public interface PostOpusListener {
        
        public void onSuccess();

        public void onFail();

        /**
         * The total spans both phases and equals twice compTotalSize.
         */
        public void onProgress(long mCurrentSize, long mTotalSize);
    }
    
    
}
