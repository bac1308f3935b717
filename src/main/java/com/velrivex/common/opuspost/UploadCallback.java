package com.velrivex.common.opuspost;

import android.text.TextUtils;

import com.velrivex.common.aliyun.AliyunUploadManager;
import com.velrivex.common.network.ApiClient;
import com.velrivex.common.network.CircleApi;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.utils.statistics.CircleShenCeStat;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * 文件上传aliyun回调
 *
 */
class UploadCallback implements AliyunUploadManager.MultiUploadCallback{
	final UploadWorkHandler workHandler;
	final PostOpusManagerForService.PostOpusInfo opus;
	UploadCallback(UploadWorkHandler handel, PostOpusManagerForService.PostOpusInfo _opus){
		this.workHandler = handel;
		this.opus = _opus;
	}
	
    @Override
    public void onProgress(long mCurrentSize, long mTotalSize, int state, int index) {
        if(opus.isFail)return;
        workHandler.service.showProgressPage(opus.id);
        
        workHandler.service.updateProgress(opus.id, 2);
    	opus.mState = 5; // 执行中
        long ums = opus.compTotalSize;
        // The upload fills the second half of the bar. With compTotalSize 100 and 30 of 60 bytes
        // sent, this gives 100 + 50 = 150 of 200. If mTotalSize is 0, the float ratio is NaN or
        // infinite, so the cast gives 0 or Integer.MAX_VALUE.
        opus.m_currentSize = ums + (int) (((float) mCurrentSize / mTotalSize) * ums);
        opus.m_totalSize = ums*2;
        for(int i=0;i<opus.mListenerList.size();i++) {
            // cancelled is checked for each listener, so a cancel during the loop stops the rest.
            if(opus.cancelled)continue;
            opus.mListenerList.get(i).onProgress(opus.m_currentSize, opus.m_totalSize);
        }
    }
    
    @Override
    public void onFail() {
        workHandler.service.showProgressPage(opus.id);
    	opus.mState = 3; // 失败
        if(!opus.cancelled && opus.mListenerList != null) {
            for(int i=0;i<opus.mListenerList.size();i++) {
                opus.mListenerList.get(i).onFail();
            }
        }
        // Failure statistics are recorded only for video posts (type 2).
        if(opus.type == 2)CircleShenCeStat.logReasonStep(1,2);
    }
    
    @Override
    public void onSuccess() {
        if(opus.isFail)return;
        workHandler.service.showProgressPage(opus.id);
    	// Set first and replaced by 3 if a file has no portfolioUrl. buildPostParams sends those
    	// URLs to the server.
    	opus.mState = 8;
        //判断作品参数是否有配置上传成功
        try {
            for (int i = 0; i < opus.uploadData.files.size(); i++) {
                if (TextUtils.isEmpty(opus.uploadData.files.get(i).portfolioUrl)) {
                    opus.mState = 3; // 失败
                    if(!opus.cancelled && opus.mListenerList != null) {
                        for(int j=0;j<opus.mListenerList.size();j++) {
                            opus.mListenerList.get(j).onFail();
                        }
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        
        //发布作品到自己服务器
        CircleApi request = ApiClient.getInstance().getApiService();
        JSONObject params = PostOpusManagerForService.buildPostParams(opus.tags, opus.content, opus.uploadData.files, opus.locLat, opus.locLon, opus.locName, opus.locAddress, opus.activityInfo, opus.type, opus.extraInfo, opus.needServerComp,opus.needShowLoc,opus.theme_name,opus.video_time);
        Call<BaseModel<ArticleDetailInfo>> call = request.createArticle(RequestBuilder2.buildRequestBodyMap(workHandler.service.appContext.getApplicationContext(),params));
        try {
        	call.enqueue(new PublishCallback(this));
        } catch (Exception e) {
        	e.printStackTrace();
            // A cancelled opus stays at mState 8 when the request cannot be queued.
            if (!opus.cancelled && opus.mListenerList != null) {
                opus.mState = 3; // 失败
                for(int i=0;i<opus.mListenerList.size();i++) {
                    opus.mListenerList.get(i).onFail();
                }
            }
        }
    }
    
	
}
