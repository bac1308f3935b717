/*
 * Holds a video's path, frames and duration, with a selected range that defaults to the whole
 * video.
 */
package cn.garmevio.video.timeline2;

import java.util.List;

public class TimelineInfo {

    public List<String> frameList;

    public String videoPath;

    //帧的数量
    public int frameCount;

    //视频时长
    public long duration;

    public float startProgress = 0.0f;

    public float endProgress = 1.0f;



}
