/*
 * Handles message 17 on the manager's worker thread, which starts the upload of one post. It
 * rejects a post whose compression returned 0 or that finds no network, then switches the timer to
 * the upload stage and hands the files to MultiUploader with a PublishUploadListener.
 */
package com.velrivex.common.publishpage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velrivex.common.publishpage.PostOpusManagerV2.PostOpusInfo;
import com.velrivex.common.upload.MultiUploader;
import com.velrivex.utils.CommonUtils;

class PublishHandler extends Handler {
    final PostOpusManagerV2 manager;
    final Context context;

    PublishHandler(PostOpusManagerV2 manager, Looper looper, Context context) {
        super(looper);
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 17://开始发布
                final PostOpusInfo info = (PostOpusInfo) msg.obj;
                if (null == info || info.uploadData == null) {
                    return;
                }

                // Stops the timer first, so the failure returns below leave no timeout running.
                manager.resumeTask(info.id);
                if (info.compState == 0) {

                    info.mState = 3;
                    if (!info.cancelled && info.mListenerList != null) {
                        for (int j = 0; j < info.mListenerList.size(); j++) {
                            info.mListenerList.get(j).onFailure("作品编码失败,请检查视频格式");
                        }
                    }
                    return;
                }


                if (!CommonUtils.isNetworkAvailable(context)) {
                    info.mState = 3;
                    if (!info.cancelled && info.mListenerList != null) {
                        for (int j = 0; j < info.mListenerList.size(); j++) {
                            info.mListenerList.get(j).onFailure("请打开网络连接后重试");
                        }
                    }
                    return;
                }

                // Stage 2 restarts the timeout for the upload, and PublishUploadListener resets it
                // on each progress event.
                manager.updateTaskState(info.id, 2);

                MultiUploader.INSTANCE.upload(manager.context, info.uploadData, new PublishUploadListener(PublishHandler.this, info));

                break;
        }
    }
}
