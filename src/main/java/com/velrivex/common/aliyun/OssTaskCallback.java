package com.velrivex.common.aliyun;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;

/**
 * What one OSS upload task reports: the bytes sent so far, its failure or its result.
 */
public interface OssTaskCallback {
    void onProgress(OSSRequest request, long currentSize, long totalSize);

    void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException);

    void onSuccess(OSSRequest request, OSSResult result);
}
