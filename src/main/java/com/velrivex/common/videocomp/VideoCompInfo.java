/*
 * Holds one video compression job: an id, the source path, a public field for the compressed
 * output path, a software-compression flag, and a task object attached after construction through
 * setTask.
 */
package com.velrivex.common.videocomp;

import com.elnenor.socialitylib.imagedecode.VideoUtils;

public class VideoCompInfo {
    public long id;
    public String orginalPath;//原路径
    public String compedPath;//压缩后路径
    public boolean softComp = false;//是否软件压缩
    VideoUtils.VideoCompAndEditTask videoCompAndEditTask;

    public VideoCompInfo(long id, String orginalPath,boolean softComp) {
        this.id = id;
        this.orginalPath = orginalPath;
        this.softComp = softComp;
    }

    public void setTask(VideoUtils.VideoCompAndEditTask videoCompAndEditTask) {
        this.videoCompAndEditTask = videoCompAndEditTask;
    }
}
