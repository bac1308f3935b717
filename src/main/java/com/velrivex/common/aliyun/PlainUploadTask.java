/*
 * Wraps one OSS PutObjectRequest: the constructor fixes bucket, key and local path, and start
 * attaches a progress callback and submits the put asynchronously. Every OSS callback is forwarded
 * unchanged to the one OssTaskCallback. The returned task is the caller's handle on the running
 * upload.
 */
package com.velrivex.common.aliyun;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * Uploads one local file to bucket/objectKey in a single put.
 */
class PlainUploadTask {
    private final OSSClient client;
    private final PutObjectRequest request;

    PlainUploadTask(OSSClient client, String bucket, String objectKey, String path) {
        this.client = client;
        this.request = new PutObjectRequest(bucket, objectKey, path);
    }

    OSSAsyncTask<PutObjectResult> start(final OssTaskCallback callback) {
        // The progress callback goes on the request before the request is submitted, so it is in
        // place when the first bytes are sent.
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                callback.onProgress(request, currentSize, totalSize);
            }
        });
        // callback must not be null, because each event calls it with no check.
        return client.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                callback.onSuccess(request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                callback.onFailure(request, clientException, serviceException);
            }
        });
    }
}
