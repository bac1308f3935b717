/*
 * Receives the create-article response. Success needs a body whose data has a status with code 0.
 * On success the job is removed, its listeners are told, the share page opens and
 * POST_OPUS_SUCCEEDED is posted. On any other outcome a live job is set to state 3 and its
 * listeners get onFail, while a cancelled job is only removed.
 */
package com.velrivex.common.opuspost;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.framework.EventId;
import com.velrivex.common.event.EventMessage;
import com.velrivex.utils.VideoDraftHelper;
import com.velrivex.utils.statistics.CircleShenCeStat;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 功能: 描述发布作品成功和失败回调
 */
class PublishCallback implements Callback<BaseModel<ArticleDetailInfo>>{
	/**
	 * Gives access to the job and, through workHandler, to the manager that removes it.
	 */
	final UploadCallback uploadCallback;
	PublishCallback(UploadCallback uploadCallback){
		this.uploadCallback = uploadCallback;
	}
	@Override
	public void onFailure(Call<BaseModel<ArticleDetailInfo>> call, Throwable throwable) {
		   //发布失败，自己服务器的发布作品失败
        if (!uploadCallback.opus.cancelled && uploadCallback.opus.mListenerList != null) {
            uploadCallback.opus.mState = 3; // 失败
            for(int i=0;i<uploadCallback.opus.mListenerList.size();i++) {
                uploadCallback.opus.mListenerList.get(i).onFail();
            }
            if(uploadCallback.opus.type == 2)CircleShenCeStat.logReasonStep(1, 3);
        } else {
        	uploadCallback.workHandler.service.removeOpus(uploadCallback.opus.id);
        }
	}
	@Override
	public void onResponse(Call<BaseModel<ArticleDetailInfo>> call, Response<BaseModel<ArticleDetailInfo>> response) {
		if (!uploadCallback.opus.cancelled && uploadCallback.opus.mListenerList != null && response.body() != null
                && response.body().getData() != null
                && response.body().getData().getStatus() != null
                && response.body().getData().getStatus().getCode() == 0) {

            //发布成功
            if(uploadCallback.opus.type == 2)CircleShenCeStat.logEmptyEventTwo();
            uploadCallback.opus.mState = 1;
            // Removal comes before the listeners run, and it hides the job's overlay.
            uploadCallback.workHandler.service.removeOpus(uploadCallback.opus.id);
            for(int i=0;i<uploadCallback.opus.mListenerList.size();i++) {
                uploadCallback.opus.mListenerList.get(i).onSuccess();
            }
            
            // getCurrentActivity may return null, in which case openSharePage posts an event
            // instead of showing the page.
            PostOpusManagerForService.openSharePage(VideoDraftHelper.getCurrentActivity(),response.body().getData().getResult(),uploadCallback.opus.needShowCard);
            EventBus.getDefault().post(new EventMessage(EventId.POST_OPUS_SUCCEEDED, uploadCallback.opus.id));

    } else {
        //发布失败，自己服务器的发布作品失败
        if (!uploadCallback.opus.cancelled && uploadCallback.opus.mListenerList != null) {
            // A missing body, missing data or non-zero status code all end up here.
            uploadCallback.opus.mState = 3; // 失败
            for(int i=0;i<uploadCallback.opus.mListenerList.size();i++) {
                uploadCallback.opus.mListenerList.get(i).onFail();
            }
        } else {
        	uploadCallback.workHandler.service.removeOpus(uploadCallback.opus.id);
        }
    }
		
	}
}
