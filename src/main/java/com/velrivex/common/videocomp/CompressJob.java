/*
 * Holds one queued compression request: the caller's id, the source path, the encoding flag, and
 * the transcode handle used to cancel it.
 */
package com.velrivex.common.videocomp;

import cn.garmevio.utils.VideoUtils;

public class CompressJob {
    public CompressJob(long id, String path, boolean hardEncode) {
        this.id = id;
        this.path = path;
        this.hardEncode = hardEncode;
    }

    public long id;
    public String path;
    public boolean hardEncode = false;

    VideoUtils.TranscodeHandle compressHandle;
}
