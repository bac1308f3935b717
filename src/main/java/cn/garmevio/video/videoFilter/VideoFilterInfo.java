package cn.garmevio.video.videoFilter;

import cn.garmevio.video.VideoResMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain data holder: both lists start empty rather than null, and index starts at -1.
 */
public class VideoFilterInfo {
    public List<VideoResMgr.FilterEntry> effects = new ArrayList<>();
    public List<VideoResMgr.AdjustData> adjustments = new ArrayList<>();
    public int index = -1;
    public String filePath;
    public long duration;
    public boolean enabled;
    public boolean selected;
    /** the clip's start, where its cover frame is taken */
    public long startTime;
    /** the clip's saved filter, and whether it is an interplus one */
    public int filterUri;
    public boolean isGaf;
}
