/*
 * Handles the server's reply to the create-article request sent after all files are uploaded. A
 * status code of 0 marks the post successful, removes it, notifies listeners, reports the count
 * and opens the share page. Code 10009 asks listeners to log in. Any other code, a network failure
 * or a missing body marks the post failed, with the server's message where there is one. Cancelled
 * posts get no listener callbacks.
 */
package com.velrivex.common.publishpage;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.publishpage.PostOpusManagerV2.PostOpusInfo;
import com.velrivex.framework.EventId;
import com.velrivex.common.event.EventMessage;
import com.velrivex.utils.ActivityStack;
import com.velrivex.utils.statistics.CircleShenCeStat;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PublishResponseCallback implements Callback<BaseModel<ArticleDetailInfo>> {
    final PublishUploadListener uploadListener;

    PublishResponseCallback(PublishUploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    @Override
    public void onFailure(Call<BaseModel<ArticleDetailInfo>> call, Throwable t) {
        PostOpusInfo pi = uploadListener.info;
        if (pi.cancelled || pi.mListenerList == null) {
            uploadListener.handler.manager.removeTask(uploadListener.info.id);
            return;
        }

        pi.mState = 3;

        for (int j = 0; j < uploadListener.info.mListenerList.size(); j++) {
            uploadListener.info.mListenerList.get(j).onFailure("");
        }

        if(uploadListener.info.type== 2){
            CircleShenCeStat.logReasonStep(1, 3);
        }
    }

    @Override
    public void onResponse(Call<BaseModel<ArticleDetailInfo>> call, Response<BaseModel<ArticleDetailInfo>> resp) {
        PostOpusInfo pi = uploadListener.info;
        // Listeners hear a result here only when the post is live and the reply has a body, data
        // and status; every other case falls to the last branch.
        if (!pi.cancelled && pi.mListenerList != null && resp.body() != null && resp.body().getData() != null && resp.body().getData().getStatus() != null) {
            if (resp.body().getData().getStatus().getCode() == 0) {
                if(pi.type== 2){
                    CircleShenCeStat.logEmptyEventTwo();

                    // Reports the publish count with "2" for video posts and "1" for all others.
                    CircleShenCeStat.reportPublishCount(uploadListener.handler.manager.context,"2");
                }else{
                    CircleShenCeStat.reportPublishCount(uploadListener.handler.manager.context,"1");
                }
                // 成功
                pi.mState = 1;
                uploadListener.handler.manager.removeTask(pi.id);
                for (int j = 0; j < pi.mListenerList.size(); j++) {
                    pi.mListenerList.get(j).onSuccess();
                }

                ArticleDetailInfo info = resp.body().getData().getResult();
                // Shows the share popup on the top activity, or posts an event when there is no
                // activity.
                PostOpusManagerV2.showSharePage(ActivityStack.top(), info, pi.needShowCard);
                EventBus.getDefault().post(new EventMessage(EventId.POST_OPUS_SUCCEEDED, pi.id));
            } else if (10009 == resp.body().getData().getStatus().getCode()) {
                pi.mState = 3;
                uploadListener.handler.manager.removeTask(pi.id);
                for (int j = 0; j < pi.mListenerList.size(); j++) {
                    pi.mListenerList.get(j).onNeedLogin();
                }
            } else {
                // 失败
                if (pi.cancelled || pi.mListenerList == null) {
                    return;
                }

                // Failed posts other than the login case stay in the list for a retry.
                pi.mState = 3;

                for (int j = 0; j < pi.mListenerList.size(); j++) {
                    pi.mListenerList.get(j).onFailure(resp.body().getData().getStatus().getMsg());
                }
            }
        } else {
            // 失败
            if (pi.cancelled || pi.mListenerList == null) {
                return;
            }

            pi.mState = 3;

            // the body, its data or its status may be missing here
            String msg = "";
            if (resp.body() != null && resp.body().getData() != null && resp.body().getData().getStatus() != null) {
                msg = resp.body().getData().getStatus().getMsg();
            }
            for (int j = 0; j < pi.mListenerList.size(); j++) {
                pi.mListenerList.get(j).onFailure(msg);
            }
        }
    }
}
