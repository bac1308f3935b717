/*
 * Relays the outcome of a single-request upload from the OSS SDK's callback thread to the upload's
 * CallbackHandler, which delivers it on the main thread as code 4 for failure or 2 for success.
 */
package cn.garmevio.storagesystemlibs;

import android.os.Message;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

class PutObjectCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

    final UploadRunnable uploadRunnable;

    PutObjectCallback(UploadRunnable uploadRunnable){
        this.uploadRunnable = uploadRunnable;
    }

    @Override
    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
        Message msg = uploadRunnable.handler.obtainMessage();
        msg.what = 4;
        // The owner's item is sent rather than the request, and the exception details are not
        // passed on.
        msg.obj = uploadRunnable.owner.uploadItem;
        uploadRunnable.handler.sendMessage(msg);
    }

    @Override
    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
        Message msg = uploadRunnable.handler.obtainMessage();
        msg.what = 2;
        msg.obj = uploadRunnable.owner.uploadItem;
        uploadRunnable.handler.sendMessage(msg);
    }
}
