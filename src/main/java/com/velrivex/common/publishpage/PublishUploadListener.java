/*
 * Follows the file upload of one post and, once every file is uploaded, sends the create-article
 * request whose reply PublishResponseCallback handles. Upload progress fills the second half of
 * the bar after compression. Each progress event resets the stage 2 timeout, and an error or a
 * missing file URL marks the post failed through fail.
 */
package com.velrivex.common.publishpage;

import android.text.TextUtils;

import com.velrivex.common.CommunityImpl.CommunityAction;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.network.ApiClient;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.common.publishpage.PostOpusManagerV2.PostOpusInfo;
import com.velrivex.common.publishpage.PostOpusManagerV2.PostOpusListener;
import com.velrivex.common.upload.UploadListener;
import com.velrivex.utils.statistics.CircleShenCeStat;

import retrofit2.Call;

class PublishUploadListener implements UploadListener {
    final PublishHandler handler;
    final PostOpusInfo info;

    PublishUploadListener(PublishHandler handler, PostOpusInfo info) {
        this.handler = handler;
        this.info = info;
    }

    @Override
    public void onError(final int code, final String msg) {
        // Stops the timer so no timeout follows the error; code 205 also dispatches a logout
        // action.
        handler.manager.resumeTask(info.id);
        fail(info, msg);

        if(info.type== 2){
            CircleShenCeStat.logReasonStep(1, 2);
        }
        // 重新登录
        if (code == 205) {
            CommunityManager.getInstance().dispatchEvent(new CommunityAction("LOGOUT_BY_COMMUNITY"));
        }

    }

    @Override
    public void onProgress(long uploadSize, long totalSize, int index, int count) {
        // After a timeout the post stays failed and ignores further progress.
        if (info.isFail) {
            return;
        }

        handler.manager.resumeTask(info.id);
        handler.manager.updateTaskState(info.id, 2);

        PostOpusInfo pi = info;
        pi.mState = 5;
        // Maps the upload to the second half of the bar: with compTotalSize 100 and 50 of 200
        // bytes sent, the current size is 100 + 25 = 125 of 200.
        long div = pi.compTotalSize;
        pi.m_currentSize = div + (int) (uploadSize / (float) totalSize * div);
        pi.m_totalSize = div * 2;

        for (int i = 0; i < pi.mListenerList.size(); i++) {
            if (info.cancelled) {
                continue;
            }
            PostOpusListener listener = pi.mListenerList.get(i);
            listener.onProgress(pi.m_currentSize, pi.m_totalSize);
        }
    }

    @Override
    public void onSuccess() {
        if (info.isFail) {
            return;
        }

        // The timer is stopped and not restarted, so the create-article request has no timeout
        // from this class.
        handler.manager.resumeTask(info.id);

        PostOpusInfo pi = info;
        pi.mState = 8;

        try {
            // Every file, including a thumbnail added during compression, needs a server URL,
            // because toPublishJson reads portfolioUrl from each one.
            for (int i = 0; i < info.uploadData.files.size(); i++) {
                // 如果有一个文件为空
                if (TextUtils.isEmpty(info.uploadData.files.get(i).portfolioUrl)) {
                    fail(pi, "");
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            fail(pi, "");
            return;
        }

        final Call<BaseModel<ArticleDetailInfo>> call = ApiClient.getInstance().getApiService()
                        .createArticle(RequestBuilder2.buildRequestBodyMap
                                (handler.manager.context.getApplicationContext(), PostOpusManagerV2.toPublishJson(info)));
        try {
            call.enqueue(new PublishResponseCallback(PublishUploadListener.this));
        } catch (Exception e) {
            e.printStackTrace();
            fail(pi, "");
        }
    }

    /**
     * Marks the post failed (state 3) and tells each listener, unless the post was cancelled.
     */
    private void fail(PostOpusInfo pi, String msg) {
        pi.mState = 3;
        if (pi.cancelled || pi.mListenerList == null) {
            return;
        }
        for (int j = 0; j < pi.mListenerList.size(); j++) {
            pi.mListenerList.get(j).onFailure(msg);
        }
    }
}
