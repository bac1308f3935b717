/*
 * Does the same relay for resumable uploads of larger files: failure posts code 4 and success
 * posts code 2 to the upload's CallbackHandler, each carrying the owner's item.
 */
package cn.garmevio.storagesystemlibs;

import android.os.Message;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;

class ResumableUploadCallback implements OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> {

    final UploadRunnable uploadRunnable;

    ResumableUploadCallback(UploadRunnable uploadRunnable){
        this.uploadRunnable = uploadRunnable;
    }

    @Override
    public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
        Message msg = uploadRunnable.handler.obtainMessage();
        msg.what = 4;
        msg.obj = uploadRunnable.owner.uploadItem;
        uploadRunnable.handler.sendMessage(msg);
    }

    @Override
    public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
        // obtainMessage reuses a pooled Message already targeted at the handler, so sendMessage
        // queues it there for the main thread.
        Message msg = uploadRunnable.handler.obtainMessage();
        msg.what = 2;
        msg.obj = uploadRunnable.owner.uploadItem;
        uploadRunnable.handler.sendMessage(msg);
    }
}
