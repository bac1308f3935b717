/*
 * Keeps a process-wide list of pending image posts and publishes each one on a single background
 * HandlerThread. postOpus records a PostOpusInfo in the shared static list and queues a message.
 * The handler then takes one of two routes. When imgUrl already holds an http address, it submits
 * the post straight away. Otherwise it uploads imgPath to Aliyun and submits from the upload's
 * success callback. Listeners get progress, success and failure, a successful submission removes
 * the post from the list, and the flag set by cancel() is checked at several points, including
 * before each submission.
 */
package com.velrivex.common.friendpage;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.velrivex.common.aliyun.AliyunUploadManager;
import com.velrivex.common.mypage.ReqData;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.common.share.ShareData;

import java.util.ArrayList;
import java.util.List;

public class PostOpusManager {

    /**
     * Values stored in PostOpusInfo.mState; a new post starts at STATUS_LOADING, and
     * SUATUS_PUTTING marks the time between upload and the server's reply.
     */
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_LOADING = 5;
    public static final int SUATUS_CANCELED = 7;
    public static final int SUATUS_PUTTING = 8;

    /**
     * MSG_UPLOAD_TO_ALIYUN is the only what value the upload handler acts on; messages with any
     * other value pass through it without effect.
     */
    public static final int MSG_UPLOAD_TO_ALIYUN = 17;
    public static final int MSG_UPLOAD_ALIYUN_FINISH = 5;
    public static final int MSG_REQUEST_OPUS = 19;

    private static PostOpusManager mPostOpusManager;
    /**
     * Static list of posts still pending, shared by every caller; additions and removals lock on
     * the list object itself.
     */
    private static ArrayList<PostOpusInfo> mPostList = new ArrayList<>();

    private HandlerThread mUploadThread = new HandlerThread("post_opus_thread");
    private Handler mUploadHandler;


    /**
     * Creates the instance lazily on the first call and returns the same one afterwards; the
     * constructor starts the upload thread.
     */
    public static PostOpusManager getInstance() {
        if (mPostOpusManager == null) {
            mPostOpusManager = new PostOpusManager();
        }
        return mPostOpusManager;
    }

    /**
     * Returns the live shared list, not a copy, so later additions and removals show up in it.
     */
    public ArrayList<PostOpusInfo> getOpstList() {
        return mPostList;
    }

    public interface OnPostListener {
        void onSuccess();

        void onProgress(long m_currentSize, long m_totalSize);

        void onFail();
    }

    /**
     * Per-post request and progress record; the upload thread and upload callbacks write mState
     * and the sizes, and listeners are told of changes through OnPostListener.
     */
    public static class PostOpusInfo {
        public long id;
        public String imgSourcePath;//该图片可能是剪切过的图片,显示图片的时候用,需要放在内存中保存
        public String imgPath;//该图片的地址,上传的时候用,在内存中保存
        public int hight;
        public int width;
        public String[] tags;
        public String imgUrl;
        public String content;
        public List<PageDataInfo.EditImageInfo> imgs;

        public int mState = STATUS_LOADING;
        public ArrayList<OnPostListener> mListenerList = new ArrayList<>();
        public long m_currentSize, m_totalSize;
        /**
         * Set only by cancel(); the handler and upload callbacks read it to stop reporting or
         * submitting for this post.
         */
        private boolean cancelled = false;

        public void addOnPostListener(OnPostListener postListener) {
            if (mListenerList != null && postListener != null) {
                synchronized (mListenerList) {
                    mListenerList.add(postListener);
                }
            }
        }

        public void removeOnPostListener(OnPostListener postListener) {
            if (mListenerList != null && postListener != null) {
                synchronized (mListenerList) {
                    mListenerList.remove(postListener);
                }
            }
        }

        /**
         * Work already queued or uploading still runs, but it returns at its next cancelled check;
         * the state stays SUATUS_CANCELED unless a later step overwrites it.
         */
        public void cancel() {
            cancelled = true;
            mState = SUATUS_CANCELED;
            PostOpusManager.getInstance().removePostOpus(id);
        }
    }

    /**
     * The thread is started before the Handler is built, because getLooper() only returns a Looper
     * for a started HandlerThread.
     */
    public PostOpusManager() {
        mUploadThread.start();

        mUploadHandler = new Handler(mUploadThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_UPLOAD_TO_ALIYUN) {
                    final PostOpusInfo info = (PostOpusInfo) msg.obj;
                    // An imgUrl starting with http means the image is already hosted, so the post
                    // is submitted without uploading; otherwise a non-empty imgPath is uploaded
                    // first. A post with neither gets no callback and keeps its current state.
                    if (info != null && !TextUtils.isEmpty(info.imgUrl) && info.imgUrl.startsWith("http")) {
                        // 已有网络图片地址时不需要上传,进度直接置满
                        if (info.mListenerList != null) {

                            info.mState = STATUS_LOADING;
                            info.m_totalSize = info.m_currentSize = 100;
                            for (int i = 0; i < info.mListenerList.size(); i++) {
                                info.mListenerList.get(i).onProgress(info.m_currentSize, info.m_totalSize);
                            }
                        }


                        // Checked after the progress report but before the synchronous submit, so
                        // a post cancelled while queued never reaches the server.
                        if (info.cancelled) {
                            return;
                        }

                        // 传入参数中,如果的检测到已经存在网址的时候,直接执行SubNewOpus接口.
                        info.mState = SUATUS_PUTTING;
                        // Only a non-null result with code 0 counts as success; anything else
                        // takes the failure branch.
                        PageDataInfo.ResultMessage resultMessage = ReqData.subNewOpus(info.tags, info.content,
                                info.imgUrl, info.width, info.hight, String.valueOf(ShareData.getComeFrom()));

                        if (resultMessage != null && resultMessage.code == 0) {
                            if (info.cancelled) {
                                return;
                            }

                            // 执行成功,说明业务端完成.图片端也完成.因此可以删除掉这个上传信息了.
                            if (info != null && info.mListenerList != null) {
                                info.mState =STATUS_SUCCESS;

                                // Removed from the list before listeners run, so a listener that
                                // inspects the list in onSuccess no longer finds this post.
                                removePostOpus(info.id);

                                // Listeners are copied under the lock so one that removes itself
                                // during onSuccess does not shift the indices of this loop.
                                ArrayList<OnPostListener> listeners;
                                synchronized (info.mListenerList) {
                                    listeners = new ArrayList<>(info.mListenerList);
                                }
                                for (int i = 0; i < listeners.size(); i++) {
                                    listeners.get(i).onSuccess();
                                }

                            }
                        } else {
                            if (info.cancelled) {
                                return;
                            }
                            if (info != null && info.mListenerList != null) {
                                info.mState = STATUS_FAIL;
                                for (int i = 0; i < info.mListenerList.size(); i++) {
                                    info.mListenerList.get(i).onFail();
                                }
                            }
                        }

                    } else if (info != null && !TextUtils.isEmpty(info.imgPath)) {
                        info.mState = STATUS_LOADING;
                        for (int i = 0; i < info.mListenerList.size(); i++) {
                            info.mListenerList.get(i).onProgress(0, 100);
                        }

                        // The callbacks below run wherever AliyunUploadManager invokes them, which
                        // need not be the upload thread; the server submission after a successful
                        // upload happens inside onSuccess.
                        AliyunUploadManager.asyncPostFileToAliyun(info.imgPath, new AliyunUploadManager.UploadListener() {
                            @Override
                            public void resuambleData(AliyunUploadManager.ResuambleUploadData resuambleUploadData) {

                            }

                            @Override
                            public void onPargress(long m_currentSize, long m_totalSize) {
                                if (info.cancelled) {
                                    return;
                                }
                                if (info != null && info.mListenerList != null) {

                                    info.mState = STATUS_LOADING;
                                    info.m_totalSize = m_totalSize;
                                    info.m_currentSize = m_currentSize;

                                    // Only the last listener in the list receives byte progress
                                    // here, while the fail and success paths notify every
                                    // listener.
                                    if (info.mListenerList != null && info.mListenerList.size() > 0) {
                                        info.mListenerList.get(info.mListenerList.size() - 1).onProgress(m_currentSize, m_totalSize);
                                    }
                                }
                            }

                            @Override
                            public void onFail() {
                                if (info.cancelled) {
                                    return;
                                }
                                if (info != null && info.mListenerList != null) {
                                    info.mState = STATUS_FAIL;
                                    for (int i = 0; i < info.mListenerList.size(); i++) {
                                        info.mListenerList.get(i).onFail();
                                    }
                                }
                            }

                            @Override
                            public void onSuccess(String url) {
                                // The URL is stored even for a cancelled post, so if the same info
                                // is posted again and the URL starts with http, the handler
                                // submits it without uploading.
                                info.imgUrl = url;
                                if (info.cancelled) {
                                    return;
                                }
                                info.mState = SUATUS_PUTTING;
                                PageDataInfo.ResultMessage resultMessage = ReqData.subNewOpus(info.tags, info.content,
                                        info.imgUrl, info.width, info.hight, String.valueOf(ShareData.getComeFrom()));

                                if (resultMessage != null && resultMessage.code == 0) {
                                    if (info != null && info.mListenerList != null) {
                                        info.mState = STATUS_SUCCESS;

                                        removePostOpus(info.id);

                                        for (int i = 0; i < info.mListenerList.size(); i++) {
                                            info.mListenerList.get(i).onSuccess();
                                        }

                                    }
                                } else {
                                    if (info != null && info.mListenerList != null) {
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
            }
        };
    }

    /**
     * Any earlier entry with the same id is replaced, keeping one entry per id. The handler then
     * processes posts in the order they were queued. A null obj is still queued, and both handler
     * branches skip it because each tests info for null.
     */
    public void postOpus(PostOpusInfo obj) {
        if (mPostList != null && obj != null) {
            //删除可能以存在的相同id
            synchronized (mPostList) {
                removePostOpus(obj.id);
                mPostList.add(obj);
            }
        }
        Message msg = mUploadHandler.obtainMessage();
        msg.what = PostOpusManager.MSG_UPLOAD_TO_ALIYUN;
        msg.obj = obj;
        mUploadHandler.sendMessage(msg);
    }

    /**
     * Removes only the first entry with a matching id; an unknown id leaves the list unchanged.
     * Java locks are reentrant, so postOpus can call this while already holding the list lock.
     */
    public void removePostOpus(long id) {
        if (mPostList != null) {
            synchronized (mPostList) {
                for (int i = 0; i < mPostList.size(); i++) {
                    if (mPostList.get(i).id == id) {
                        mPostList.remove(i);
                        return;
                    }
                }
            }
        }
    }

    //重试上传
    public void retryPostOpus(PostOpusInfo info) {

    }
}
