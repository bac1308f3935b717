/*
 * Wraps one OSS put of a local file to a bucket and object fixed at construction.
 * putObjectFromLocalFile blocks on the calling thread and packs the outcome into an
 * AliyunUploadStatisInfo instead of throwing. asyncPutObjectFromLocalFile starts the put in the
 * background and forwards the SDK's progress, success and failure callbacks to an UploadCallback.
 * It returns the SDK's task handle for the running upload.
 */
package com.elnenor.socialitylib.aliyun;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * Uploads one local file to an OSS object in a single request, either in the background with
 * callbacks or at once, reporting how it went.
 */
public class PutObjectSamples {

    /** How a blocking upload went, for the upload statistics. */
    public static class AliyunUploadStatisInfo {
        /**
         * After a good put, success is true and requestId is set. After a caught failure, success
         * stays false and just one of the two messages is set.
         */
        public boolean success;
        public String requestId;
        public String clientExceptionMessage;
        public String serviceExceptionMessage;
    }

    private final OSS oss;
    private final String testBucket;
    private final String testObject;
    private final String uploadFilePath;

    public PutObjectSamples(OSS client, String testBucket, String testObject, String uploadFilePath) {
        this.oss = client;
        this.testBucket = testBucket;
        this.testObject = testObject;
        this.uploadFilePath = uploadFilePath;
    }

    /** Uploads on the calling thread. */
    public AliyunUploadStatisInfo putObjectFromLocalFile() {
        AliyunUploadStatisInfo info = new AliyunUploadStatisInfo();
        PutObjectRequest put = new PutObjectRequest(testBucket, testObject, uploadFilePath);
        try {
            // Blocks on network I/O until the request ends, which Android forbids on the main
            // thread.
            PutObjectResult result = oss.putObject(put);
            info.success = true;
            info.requestId = result.getRequestId();
        } catch (ClientException e) {
            e.printStackTrace();
            info.clientExceptionMessage = e.getMessage();
        } catch (ServiceException e) {
            e.printStackTrace();
            info.serviceExceptionMessage = e.getRawMessage();
        }
        return info;
    }

    /** Uploads in the background; the callback hears the progress and the end. */
    public OSSAsyncTask asyncPutObjectFromLocalFile(final UploadCallback callback) {
        PutObjectRequest put = new PutObjectRequest(testBucket, testObject, uploadFilePath);
        // Sizes are byte counts; for example, 512000 of 2048000 means a quarter is sent. With a
        // null callback the reports are dropped.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                if (callback != null) {
                    callback.onProgress(request, currentSize, totalSize);
                }
            }
        });
        // Returns at once, and the end arrives later through this completed callback. With a null
        // callback the upload still runs, but no one hears how it ended.
        return oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                if (callback != null) {
                    callback.onSuccess(request, result);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                if (callback != null) {
                    callback.onFailure(request, clientException, serviceException);
                }
            }
        });
    }
}
