/*
 * Per-file state for AliyunUploadManager: local path, remote URL (non-empty marks the file
 * uploaded), byte counters updated during upload, and resumable-upload data.
 */
package com.velrivex.common.aliyun;

import java.io.Serializable;

public class AliyunUploadPhotoResultInfo implements Serializable {
    public String imgPath;
    public String portfolioUrl;

    public int code;
    public String msg;

    public long totalSize = 1;
    public long currentSize;

    public int type = 1;

    public AliyunUploadManager.ResuambleUploadData resuambleUploadData;
    public boolean resuambleSupport = false;


    public Object extObject;//额外的对象
}
