/*
 * Publishes image and video posts through a single background HandlerThread and tracks them in a
 * static list shared by every caller. post2Service hands images to postOpus and sends videos to
 * VideoCompService for compression. Compression results come back through the bound ICompCallback
 * or an Event broadcast, and either path stores the compressed path and queues an upload message.
 * The upload handler fails posts whose compression failed, uploads every file in uploadData to
 * Aliyun, checks that each file got a portfolioUrl, and then submits the post with subNewOpus1.
 * Progress is scaled so compression fills the first half of the bar and the upload fills the
 * second.
 */
package com.velrivex.common.friendpage;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import app.res2.ICompCallback;
import app.res2.IVideoCompInterface;

import com.velrivex.common.aliyun.AliyunUploadManager;
import com.velrivex.common.mypage.ReqData;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.common.share.ShareData;
import com.velrivex.common.videocomp.VideoCompService;
import com.velrivex.framework.Event;
import com.velrivex.framework.EventId;
import com.velrivex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PostOpusManagerV2 {

    /**
     * Values stored in PostOpusInfo.mState; SUATUS_PUTTING marks the time between a finished file
     * upload and the server's reply.
     */
    public static final int STATUS_SUCCESS = 1;

    public static final int STATUS_FAIL = 3;

    public static final int STATUS_LOADING = 5;
    public static final int SUATUS_CANCELED = 7;
    public static final int SUATUS_PUTTING = 8;

    /**
     * Only MSG_UPLOAD_TO_ALIYUN is handled by the upload handler, and every path into the upload
     * stage sends it: fresh posts, retried compressed posts and finished compressions alike.
     */
    public static final int MSG_UPLOAD_TO_ALIYUN = 17;
    public static final int MSG_UPLOAD_ALIYUN_FINISH = 5;
    public static final int MSG_REQUEST_OPUS = 19;

    private static PostOpusManagerV2 mPostOpusManager;
    /**
     * Static list of pending posts shared by all callers; it is locked on itself whenever an entry
     * is added or removed.
     */
    private static ArrayList<PostOpusInfo> mPostList = new ArrayList<>();

    private HandlerThread mUploadThread;
    private Handler mUploadHandler;

    private Event.OnEventListener mOnEventListener;

    private Context mContext;


    /**
     * The context is used only when the instance is first created, to bind the service and
     * register listeners; later calls ignore it and return the existing instance.
     */
    public static PostOpusManagerV2 getInstance(Context context) {
        if (mPostOpusManager == null) {
            mPostOpusManager = new PostOpusManagerV2(context);
        }
        return mPostOpusManager;
    }

    /**
     * Returns the live list, not a copy, so later additions and removals show up in it.
     */
    public ArrayList<PostOpusInfo> getOpstList() {
        return mPostList;
    }

    /** A closing page detaches its listener from every post in the queue, not only the one it shows. */
    public void removeOnPostListenerFromAll(OnPostListener postListener) {
        // Each post drops the listener only if it holds it, and posts without it are left as they
        // are.
        for (int i = 0; i < mPostList.size(); i++) {
            if (mPostList.get(i) != null) {
                mPostList.get(i).removeOnPostListener(postListener);
            }
        }
    }

    public interface OnPostListener {
        void onSuccess();

        void onProgress(long m_currentSize, long m_totalSize);

        void onFail();
    }

    /**
     * For videos, uploadData.files index 1 carries the local video path that is sent to
     * compression and then replaced with the compressed output path.
     */
    public static class PostOpusInfo {
        public long id;
        public String imgSourcePath;//该图片可能是剪切过的图片,显示图片的时候用,需要放在内存中保存
        public String imgPath;//该图片的地址,上传的时候用,在内存中保存
        public String videoPath;//视频路径
        public String videoUrl;//视频地址
        public String videoThumb;//视频缩略图
        public int hight;
        public int width;
        public String[] tags;
        public String imgUrl;
        public String content;
        public List<PageDataInfo.EditImageInfo> imgs;
        public PageDataInfo.OpusInfo info;
        public String locLat;
        public String locLon;
        public String locName;
        public String locAddress;
        public PageDataInfo.ActivityInfo activityInfo;
        public ShareData.ShareExtraInfo extraInfo;

        public int mState = STATUS_LOADING;
        public boolean isLocation = false;//是否有地理位置
        public boolean needShowLoc = true;//发布时是否要显示地理位置
        /**
         * post2Service treats 1 as an image to upload directly; any other value goes through video
         * compression first.
         */
        public int type = 1;//默认为图片
        /**
         * Holds the files to upload and the portfolioUrl each one receives; the upload handler
         * drops a post without it, with no listener call.
         */
        public AliyunUploadManager.MultiUploadData uploadData;
        public int compState = -1;  //-1:未压缩 0:失败 1:成功
        /**
         * Denominator of compression progress, updated from the service's totals; upload progress
         * is mapped onto a second span of the same size.
         */
        public long compTotalSize = 100; //视频压缩进度总量
        /**
         * Overwritten with the flag from the compression result and passed to subNewOpus1.
         */
        public boolean needServerComp = true;
        public ArrayList<OnPostListener> mListenerList = new ArrayList<>();
        public long m_currentSize, m_totalSize;
        /**
         * Set only by cancel(Context); callbacks check it before notifying listeners, and
         * completion handling skips cancelled posts.
         */
        private boolean cancelled = false;
        public boolean isImageCompress = true;

        public void addOnPostListener(OnPostListener postListener) {
            if (mListenerList != null && postListener != null) {
                mListenerList.add(postListener);
            }
        }

        public void removeOnPostListener(OnPostListener postListener) {
            if (mListenerList != null && postListener != null && mListenerList.contains(postListener)) {
                mListenerList.remove(postListener);
            }
        }

        /**
         * Marks uploadData canceled so the running Aliyun upload can see it, and removes the post
         * from the list before the service-side cancel and the broadcast below.
         */
        public void cancel(Context context) {
            cancelled = true;
            mState = SUATUS_CANCELED;
            if (uploadData != null) {
                uploadData.setCanceled(true);
            }
            PostOpusManagerV2.getInstance(context).removePostOpus(id);
            //取消服务端压缩
            Utils.cancelServiceVideoComp(context, id);

            //取消发布
            Event.sendEvent(EventId.AFTER_CANCEL_PUBLISH);
        }
    }

    /**
     * Binds the compression service, registers for compression events and starts the upload
     * thread; both compression result paths queue their work on mUploadHandler.
     */
    public PostOpusManagerV2(final Context context) {
        mContext = context;

        // BIND_AUTO_CREATE starts VideoCompService if it is not running; once connected,
        // mServiceConnection registers the callback that reports compression progress and results.
        context.bindService(new Intent(context, VideoCompService.class), mServiceConnection, Context.BIND_AUTO_CREATE);

        //压缩完成及压缩进度的事件通知
        mOnEventListener = new Event.OnEventListener() {
            @Override
            public void onEvent(EventId eventId, Object[] objects) {
                // This matches callback.onComplete. objects holds the id (long) at 0, the state
                // (int) at 1, the output path at 3 and the server-compression flag (boolean) at 4.
                // Any other types fail the casts with ClassCastException.
                if (eventId == EventId.RECEIVE_SERVICE_COMP_FINISH) {
                    Message msg = mUploadHandler.obtainMessage();
                    msg.what = PostOpusManagerV2.MSG_UPLOAD_TO_ALIYUN;
                    // Only an uncancelled post with the matching id is updated and queued; if none
                    // matches, the obtained message is never sent.
                    for (PostOpusInfo info : mPostList) {
                        if (info.id == (long) objects[0] && !info.cancelled) {
                            info.compState = (int) objects[1];
                            info.uploadData.files.get(1).imgPath = objects[3].toString();
                            info.needServerComp = (boolean) objects[4];
                            msg.obj = info;
                            mUploadHandler.sendMessage(msg);
                            break;
                        }
                    }
                } else if (eventId == EventId.SERVICE_COMP_PROGRESS) {
                    long id = (long) objects[0];
                    int current = (int) objects[1];
                    int total = (int) objects[2];
                    for (PostOpusInfo info : mPostList) {
                        if (info.id == id) {
                            info.mState = STATUS_LOADING;
                            // Stored so the upload stage can scale its progress into the second
                            // half of the bar.
                            info.compTotalSize = total;
                            for (int i = 0; i < info.mListenerList.size(); i++) {
                                // Reported against twice the compression total so compression
                                // fills half the bar. For example, current 40 of total 100 becomes
                                // 40 of 200, which is 20 percent.
                                info.mListenerList.get(i).onProgress(current, total * 2);
                            }
                            break;
                        }
                    }
                }
            }
        };
        Event.addListener(mOnEventListener);

        mUploadThread = new HandlerThread("post_opus_thread");
        mUploadThread.start();

        mUploadHandler = new Handler(mUploadThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_UPLOAD_TO_ALIYUN) {
                    final PostOpusInfo info = (PostOpusInfo) msg.obj;
                    // A post without uploadData has nothing to upload and is dropped with no
                    // listener call.
                    if (info == null || info.uploadData == null) {
                        return;
                    }

                    //如果需要压缩,压缩结果错误
                    if (info.compState == 0) {
                        info.mState = STATUS_FAIL;
                        if (!info.cancelled && info.mListenerList != null) {
                            for (int i = 0; i < info.mListenerList.size(); i++) {
                                info.mListenerList.get(i).onFail();
                            }
                        }
                        return;
                    }

                    AliyunUploadManager.uploadFiles(context, info.uploadData, new AliyunUploadManager.MultiUploadCallback() {
                        @Override
                        public void onProgress(long currentSize, long totalSize, int filesCount, int filesTotalCount) {
                            info.mState = STATUS_LOADING;

                            // Upload progress sits after the compression half. With compTotalSize
                            // 100, 50 of 200 bytes uploaded gives (int)(0.25 * 100) + 100 = 125 of
                            // 200, or 62.5 percent, so an image that was never compressed starts
                            // at half.
                            info.m_currentSize = (int) ((float) currentSize / totalSize * info.compTotalSize) + info.compTotalSize;
                            info.m_totalSize = info.compTotalSize * 2;
                            for (int i = 0; i < info.mListenerList.size(); i++) {
                                if (!info.cancelled) {
                                    info.mListenerList.get(i).onProgress(info.m_currentSize, info.m_totalSize);
                                }
                            }
                        }

                        @Override
                        public void onFail() {
                            info.mState = STATUS_FAIL;
                            if (!info.cancelled && info.mListenerList != null) {
                                for (int i = 0; i < info.mListenerList.size(); i++) {
                                    info.mListenerList.get(i).onFail();
                                }
                            }
                        }

                        @Override
                        public void onSuccess() {
                            info.mState = SUATUS_PUTTING;

                            try {
                                boolean isPutOk = true;
                                // Every file must have received a portfolioUrl; one empty URL
                                // fails the whole post even though the upload callback reported
                                // success.
                                for (int i = 0; i < info.uploadData.files.size(); i++) {
                                    if (TextUtils.isEmpty(info.uploadData.files.get(i).portfolioUrl)) {
                                        isPutOk = false;
                                        break;
                                    }
                                }
                                if (!isPutOk) {
                                    info.mState = STATUS_FAIL;
                                    if (!info.cancelled && info.mListenerList != null) {
                                        for (int i = 0; i < info.mListenerList.size(); i++) {
                                            info.mListenerList.get(i).onFail();
                                        }
                                    }
                                    return;
                                }
                            } catch (Exception e) {
                                // An exception during the check is only printed: the post stays in
                                // SUATUS_PUTTING and no listener is called.
                                e.printStackTrace();
                                return;
                            }

                            Log.i("aaa", "aliyun onSuccess: " + info.uploadData.files.get(0).portfolioUrl);

                            // Submission is synchronous here; only a non-null result with code 0
                            // counts as success.
                            PageDataInfo.ResultMessage resultMessage = ReqData.subNewOpus1(info.tags, info.content,
                                    info.uploadData.files, info.locLat, info.locLon, info.locName, info.locAddress, info.activityInfo
                                    , info.type, info.extraInfo, info.needServerComp, info.needShowLoc);

                            if (resultMessage != null && resultMessage.code == 0) {
                                // If the post was cancelled in the meantime, neither its state nor
                                // the list is touched here, since cancel already removed it.
                                if (!info.cancelled && info.mListenerList != null) {
                                    info.mState = STATUS_SUCCESS;
                                    removePostOpus(info.id);
                                    for (int i = 0; i < info.mListenerList.size(); i++) {
                                        info.mListenerList.get(i).onSuccess();
                                    }
                                }
                            } else {
                                if (!info.cancelled && info.mListenerList != null) {
                                    info.mState = STATUS_FAIL;
                                    for (int i = 0; i < info.mListenerList.size(); i++) {
                                        info.mListenerList.get(i).onFail();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        };
    }

    /**
     * On connection, the callback is registered with the service under the value 0; a disconnect
     * changes nothing here.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            IVideoCompInterface mICompInterface = IVideoCompInterface.Stub.asInterface(iBinder);
            try {
                mICompInterface.registerCallback(0, callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    /**
     * Receives compression reports from the bound service. Both methods mirror the Event handling
     * in the constructor, and onComplete hands the result to the upload thread by message.
     */
    private ICompCallback callback = new ICompCallback.Stub() {
        @Override
        public void onProgress(long id, int currentProgress, int totalProgress) throws RemoteException {
            for (PostOpusInfo info : mPostList) {
                if (info.id == id) {
                    info.mState = STATUS_LOADING;
                    info.compTotalSize = totalProgress;
                    for (int i = 0; i < info.mListenerList.size(); i++) {
                        info.mListenerList.get(i).onProgress(currentProgress, totalProgress * 2);
                    }
                    break;
                }
            }
        }

        @Override
        public void onComplete(long id, int state, String path, String extra, boolean needServerCompress) throws RemoteException {
            Message msg = mUploadHandler.obtainMessage();
            msg.what = PostOpusManagerV2.MSG_UPLOAD_TO_ALIYUN;
            // Unlike the Event path, this lookup holds the list lock, so postOpus and
            // removePostOpus cannot change the list during the loop.
            synchronized (mPostList) {
                for (PostOpusInfo info : mPostList) {
                    if (info.id == id && !info.cancelled) {
                        info.compState = state;
                        info.uploadData.files.get(1).imgPath = path;
                        info.needServerComp = needServerCompress;
                        msg.obj = info;
                        mUploadHandler.sendMessage(msg);
                        break;
                    }
                }
            }
        }
    };

    /**
     * Decides how to start a post when an entry with the same id already exists. With compState 1,
     * that entry is queued for upload without compressing again. With compState -1, or if it is an
     * image, the stored entry rather than the new info goes to postOpus. An existing video with
     * compState 0 falls through and is compressed again.
     */
    public void post2Service(Context context, PostOpusInfo info) {
        if (info == null) {
            return;
        }

        //列表中存在结果
        if (mPostList.size() > 0) {
            for (PostOpusInfo info1 : mPostList) {
                if (info1.id == info.id && info1.compState == 1) {
                    Message msg = mUploadHandler.obtainMessage();
                    msg.what = PostOpusManagerV2.MSG_UPLOAD_TO_ALIYUN;
                    msg.obj = info1;
                    mUploadHandler.sendMessage(msg);
                    return;
                } else if (info1.id == info.id && (info1.compState == -1 || info1.type == 1)) {
                    postOpus(info1);
                    return;
                }
            }
        }
        //图片直接走前端上传
        if (info.type == 1) {
            postOpus(info);
            return;
        }

        // The video entry replaces any earlier one with this id before compression starts, so the
        // completion callback can find it by id.
        synchronized (mPostList) {
            removePostOpus(info.id);
            mPostList.add(info);
        }

        //视频 压缩视频
        Intent intent = new Intent(context, VideoCompService.class);
        // The service receives the id that its reports will carry and the local video path from
        // files index 1.
        intent.setAction("video_comp");
        intent.putExtra("id", info.id);
        intent.putExtra("video_path", info.uploadData.files.get(1).imgPath);
        context.startService(intent);
    }

    /**
     * A null post is ignored. Otherwise any entry with the same id is replaced before the upload
     * message is queued, so the list holds one entry per id.
     */
    public void postOpus(PostOpusInfo obj) {
        if (obj == null) {
            return;
        }
        if (mPostList != null) {
            //删除可能以存在的相同id
            synchronized (mPostList) {
                removePostOpus(obj.id);
                mPostList.add(obj);
            }
        }
        Message msg = mUploadHandler.obtainMessage();
        msg.what = PostOpusManagerV2.MSG_UPLOAD_TO_ALIYUN;
        msg.obj = obj;
        mUploadHandler.sendMessage(msg);
    }

    /**
     * Removes the first entry with the given id; no match leaves the list unchanged. The lock is
     * reentrant, so callers already holding it can call this.
     */
    public void removePostOpus(long id) {
        synchronized (mPostList) {
            for (int i = 0; i < mPostList.size(); i++) {
                if (mPostList.get(i).id == id) {
                    mPostList.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * Unregisters the compression event listener and clears the field, so a second call does
     * nothing.
     */
    private void clear() {
        if (mOnEventListener != null) {
            Event.removeListener(mOnEventListener);
            mOnEventListener = null;
        }
    }

    //重试上传
    public void retryPostOpus(PostOpusInfo info) {
    }
}
