package com.velrivex.common.upload;

import org.jetbrains.annotations.NotNull;

/**
 * 上传监听
 */
public interface UploadListener {

    /**
     * 上传成功
     */
    void onSuccess();

    /**
     * 失败
     */
    void onError(int i, @NotNull String e);

    /**
     * 进度
     */
    void onProgress(long progress, long totalTaskSize, int index, int size);


}
