/*
 * Callback contract for an OSS upload: progress reports bytes sent against the total, and a
 * failure carries a client-side exception, a service-side exception, or both.
 */
package com.elnenor.socialitylib.aliyun;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;

public interface UploadCallback {
    void onSuccess(OSSRequest request, OSSResult result);
    void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException);
    void onProgress(OSSRequest request, long currentSize, long totalSize);
}
