/*
 * Holds one video compression job: the id, the source path, a compedPath left unset by the
 * constructor, the softComp flag, and the VideoUtils task attached through setTask.
 */
package com.elnenor.socialitylib.mqttchat;

import com.elnenor.socialitylib.imagedecode.VideoUtils;

public class VideoCompInfo {
    public VideoCompInfo(long id, String orginalPath, boolean softComp) {
        this.id = id;
        this.orginalPath = orginalPath;
        this.softComp = softComp;
    }

    public long id;
    public String orginalPath;
    public String compedPath;
    public boolean softComp = false;
    VideoUtils.VideoCompAndEditTask videoCompAndEditTask;

    public void setTask(VideoUtils.VideoCompAndEditTask task) {
        videoCompAndEditTask = task;
    }
}
