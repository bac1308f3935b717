/*
 * Starts an OSS resumable upload of a local file in the background and forwards its progress and
 * final result to an UploadCallback. The SDK sends the file in parts and writes its progress into
 * a record file under the cache's oss_record directory. A later call for the same bucket, object
 * and file can therefore continue from where the earlier one stopped instead of starting over.
 */
package com.elnenor.socialitylib.aliyun;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.elnenor.socialitylib.configure.Constant;

import java.io.File;

/**
 * Uploads one local file to an OSS object in parts, keeping a record of the parts sent so that a
 * later upload of the same object goes on where this one stopped.
 */
public class ResuambleUploadSamples {

    private final OSS oss;
    private final String testBucket;
    private final String testObject;
    private final String uploadFilePath;

    public ResuambleUploadSamples(OSS client, String testBucket, String testObject, String uploadFilePath) {
        this.oss = client;
        this.testBucket = testBucket;
        this.testObject = testObject;
        this.uploadFilePath = uploadFilePath;
    }

    public OSSAsyncTask resumableUploadWithRecordPathSetting(final UploadCallback callback) {
        // Built from Constant.PATH_CACHE, so the directory stays the same across calls as long as
        // that path does; resuming depends on finding the earlier record there.
        String recordDirectory = Constant.PATH_CACHE + "/oss_record/";
        File recordDir = new File(recordDirectory);
        // The directory is made before the request so the SDK has a place to write its record;
        // mkdirs also creates any missing parents.
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }
        ResumableUploadRequest request = new ResumableUploadRequest(testBucket, testObject, uploadFilePath, recordDirectory);
        request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                if (callback != null) {
                    callback.onProgress(request, currentSize, totalSize);
                }
            }
        });
        // Returns the task at once. With a null callback the upload still runs, but its progress
        // and end go unheard.
        return oss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                if (callback != null) {
                    callback.onSuccess(request, result);
                }
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                if (callback != null) {
                    callback.onFailure(request, clientException, serviceException);
                }
            }
        });
    }
}
