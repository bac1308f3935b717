/*
 * Callbacks for a COS XML upload: failure with a client or service exception, success with its
 * request and result, and progress as a value against a maximum.
 */
package com.velrivex.common.upload;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import org.jetbrains.annotations.Nullable;

public interface CosUploadListener {
    void onFail(@Nullable CosXmlRequest cosXmlRequest, @Nullable CosXmlClientException e, @Nullable CosXmlServiceException e1);

    void onSuccess(@Nullable CosXmlRequest cosXmlRequest, @Nullable CosXmlResult cosXmlResult);

    void onProgress(long progress, long max);
}
