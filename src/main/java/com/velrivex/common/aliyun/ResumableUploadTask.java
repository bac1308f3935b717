/*
 * Same shape as PlainUploadTask, but over a ResumableUploadRequest sent by asyncResumableUpload,
 * which uploads the file in parts. The constructor fixes bucket, key and path. start attaches
 * progress, submits the upload and forwards progress, success and failure unchanged to the
 * OssTaskCallback. It returns the task so the caller can follow or cancel it.
 */
package com.velrivex.common.aliyun;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;

/**
 * Uploads one local file to bucket/objectKey in parts, so an interrupted upload can go on.
 */
class ResumableUploadTask {
    private final OSSClient client;
    private final ResumableUploadRequest request;

    ResumableUploadTask(OSSClient client, String bucket, String objectKey, String path) {
        this.client = client;
        this.request = new ResumableUploadRequest(bucket, objectKey, path);
    }

    OSSAsyncTask<ResumableUploadResult> start(final OssTaskCallback callback) {
        // Progress counts bytes sent so far out of totalSize, so 512 of 2048 means a quarter of
        // the file is up.
        request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                callback.onProgress(request, currentSize, totalSize);
            }
        });
        // The request must be fully set up before this call, and the callback is not null-checked.
        return client.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                callback.onSuccess(request, result);
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                callback.onFailure(request, clientException, serviceException);
            }
        });
    }
}
