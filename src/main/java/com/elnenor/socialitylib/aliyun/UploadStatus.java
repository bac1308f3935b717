/*
 * Integer states of one upload: waiting, uploading, failed or complete.
 */
package com.elnenor.socialitylib.aliyun;

public class UploadStatus {
    public static final int WAIT = 0;    // 等待上传
    public static final int UPLOADING = 1;    // 上传中
    public static final int FAIL = 2;    // 失败
    public static final int COMPLETE = 3;    // 完成
}
