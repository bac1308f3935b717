/*
 * Runs on the manager's worker looper and handles message 17, which carries a job whose
 * compression has finished. It fails the job when compression reported state 0 or the network is
 * down. Otherwise it switches the overlay to the upload phase and starts uploading the files with
 * an UploadCallback.
 */
package com.velrivex.common.opuspost;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velrivex.common.aliyun.AliyunUploadManager;
import com.velrivex.utils.ViewUtils;

/**
 * 功能:处理压缩和上传的事件消息发送
 */
class UploadWorkHandler  extends Handler{
	final PostOpusManagerForService service;
    final Context context;
	
	UploadWorkHandler(PostOpusManagerForService service, Looper looper, Context context){
        super(looper);
		this.service = service;
        this.context = context;
	}
    
	@Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        // 17 is the only code handled, matching the message the compression callback sends. Other
        // codes are ignored.
        case 17: {
        	PostOpusManagerForService.PostOpusInfo opus = (PostOpusManagerForService.PostOpusInfo)msg.obj;
            // A message without a job or upload data is dropped, and no listener is told.
            if(opus == null || opus.uploadData == null)return;
            service.showProgressPage(opus.id);
            
            //需要先检测压缩的状态
            if (opus.compState == 0) {
            	// compState 0 comes from the compression callback and marks a failed compression.
            	opus.mState = 3; // 失败
                if(!opus.cancelled && opus.mListenerList != null) {
                    for(int i=0;i<opus.mListenerList.size();i++) {
                        opus.mListenerList.get(i).onFail();
                    }
                }
                return;
            }
        	//进行上传阿里云
        	if (!ViewUtils.isNetworkAvailable(context)) {
        		// Without a network connection the job fails before any upload is attempted.
        		opus.mState = 3; // 失败
                if(!opus.cancelled && opus.mListenerList != null) {
                    for(int i=0;i<opus.mListenerList.size();i++) {
                        opus.mListenerList.get(i).onFail();
                    }
                }
        		return;
        	}
        	service.updateProgress(opus.id, 2);
        	// The UploadCallback keeps this handler, so it can reach the manager's overlays and
        	// appContext.
        	AliyunUploadManager.uploadFiles(service.appContext, opus.uploadData, new UploadCallback(this, opus));
        }    
        break;
    }
	
}
}
