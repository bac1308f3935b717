/*
 * Carries the state that is passed into the video filter pages: the media path, earlier filter and
 * adjust choices, a filter to preselect, flags for which page to open, and a clip start time.
 */
package cn.garmevio.video.videoFilter;

import cn.garmevio.video.VideoResMgr;

import java.util.ArrayList;
import java.util.List;

public class FilterInnerInfo {
    /**
     * 原视频路径，在剪辑之后使用剪切后的视频路径
     */
    public String mVideoMediaPath;
    /**
     * 【历史数据】选择的滤镜下的所有效果ID合集
     */
    public List<VideoResMgr.FilterData> mFilterDataList;
    /**
     * 【历史数据】选择的调整下的所有效果ID合集
     */
    public List<VideoResMgr.AdjustData> mAdjustDataList;
    /**
     * 此处只用于初始化滤镜选择界面
     */
    public int mPreSelectFilterId;
    /**
     * 此处只用于记录是否需要打开详情页面
     */
    public boolean mIsInterplusFilter;
    /**
     * 此处只用于标记是否为局部滤镜，如果是局部滤镜，则打开绘制涂抹页面
     */
    public boolean mIsPartialFilter;
    /**
     * 此处只用于初始化视频裁剪界面
     */
    public long mClipStartTime;

    /**
     * Both lists start empty rather than null, and the preselected id starts at -1.
     */
    public FilterInnerInfo(){
        mFilterDataList = new ArrayList<>();
        mAdjustDataList = new ArrayList<>();
        mPreSelectFilterId = -1;
    }

}
