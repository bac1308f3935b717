/*
 * Describes one video clip of a draft as Gson stores it in JSON, and turns it into a
 * DraftVideoInfo through transform. Besides plain accessors, it derives playback times. The
 * selected range from selectStartTime to selectEndTime is measured on the source video, and
 * getClipStartTime, getClipEndTime and getClipTime map it onto the playback timeline: they mirror
 * it against duration when the clip is reversed and divide by curSpeed. The nested frame,
 * transition and filter beans are converted by their own transform calls. The fields are protected
 * so that DraftTitleBean can read them in its own transform.
 */
package cn.garmevio.video.draft.bean2;

import cn.garmevio.video.draft.bean.DraftVideoInfo;

import com.google.gson.annotations.SerializedName;

/**
 * Gson builds instances through the implicit no-arg constructor, so curSpeed keeps 1f and
 * isReverse keeps false when keys p and q are missing. A speed of 1 leaves the derived clip times
 * equal to the selected times.
 */
public class DraftVideoBean implements ITransform<DraftVideoInfo> {
    // 父目录
    @SerializedName("a")
    protected String parentPath;
    //视频路径
    @SerializedName("b")
    protected String path;
    //剪切视频路径
    @SerializedName("c")
    protected String clipPath;

    //视频剪辑起始时间
    @SerializedName("d")
    protected long selectStartTime;
    //视频剪辑结束时间
    @SerializedName("e")
    protected long selectEndTime;
    //视频总时长
    @SerializedName("f")
    protected long duration;

    //实际显示的视频起始点
    @SerializedName("g")
    protected long clipShowStartTime;
    //实际显示的视频结束点
    @SerializedName("h")
    protected long clipShowEndTime;

    //视频宽度
    @SerializedName("i")
    protected int width;
    //视频高度
    @SerializedName("j")
    protected int height;
    //视频旋转角度
    @SerializedName("k")
    protected int rotation;

    //视频拍摄时间
    @SerializedName("l")
    protected long dateToken;
    //视频拍摄地点
    @SerializedName("m")
    protected double longitude;
    /**
     * Paired with longitude above, and copied to the output unchanged.
     */
    @SerializedName("n")
    protected double latitude;

    //是否为静音视频
    @SerializedName("o")
    protected boolean isMute;
    //当前视频倍速
    @SerializedName("p")
    protected float curSpeed = 1f;
    //当前视频是否倒放过
    @SerializedName("q")
    protected boolean isReverse = false;

    //对应边框
    @SerializedName("r")
    protected FrameData draftFrameInfo;

    /**
     * Transition at the clip's start (key s) and at its end (key t). Either may be null, and
     * transform converts only the ones present.
     */
    @SerializedName("s")
    protected DraftTransitionInfo2 beginDraftTransitionInfo;
    @SerializedName("t")
    protected DraftTransitionInfo2 endDraftTransitionInfo;

    /**
     * Filter settings under key u. When this is null, transform never calls the output's filter
     * setter.
     */
    @SerializedName("u")
    protected FilterData2 draftFilterInfo;

    public DraftTransitionInfo2 getBeginDraftTransitionInfo() {
        return beginDraftTransitionInfo;
    }

    // 剪辑结束点：倒放时从总时长反算，并按倍速换算
    public long getClipEndTime() {
        // Example with duration 10000, a selection from 2000 to 5000 and curSpeed 2. Not reversed,
        // the end is 5000 / 2 = 2500. Reversed, it is (10000 - 2000) / 2 = 4000, because the
        // selection's start becomes its end once playback runs backwards. The float quotient is
        // cut toward zero by the int cast and then widened to long. A curSpeed of 0 gives an
        // infinite quotient, which the int cast turns into Integer.MAX_VALUE.
        return (int) ((isReverse ? duration - selectStartTime : selectEndTime) / curSpeed);
    }

    public String getClipPath() {
        return clipPath;
    }

    public long getClipShowEndTime() {
        return clipShowEndTime;
    }

    public long getClipShowStartTime() {
        return clipShowStartTime;
    }

    // 剪辑起始点：倒放时从总时长反算，并按倍速换算
    public long getClipStartTime() {
        // With the same example, the start is 2000 / 2 = 1000 when not reversed and (10000 - 5000)
        // / 2 = 2500 when reversed. Start stays at or below end whenever the selection lies inside
        // duration.
        return (int) ((isReverse ? duration - selectEndTime : selectStartTime) / curSpeed);
    }

    /**
     * The length ignores isReverse because mirroring keeps the width of the range: (5000 - 2000) /
     * 2 = 1500 in both cases. Here the float quotient is cast straight to long, with no int step.
     */
    public long getClipTime() {
        return (long) ((selectEndTime - selectStartTime) / curSpeed);
    }

    public float getCurSpeed() {
        return curSpeed;
    }

    public long getDateToken() {
        return dateToken;
    }

    public FilterData2 getDraftFilterInfo() {
        return draftFilterInfo;
    }

    public FrameData getDraftFrameInfo() {
        return draftFrameInfo;
    }

    public long getDuration() {
        return duration;
    }

    public DraftTransitionInfo2 getEndDraftTransitionInfo() {
        return endDraftTransitionInfo;
    }

    public int getHeight() {
        return height;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getParentPath() {
        return parentPath;
    }

    public String getPath() {
        return path;
    }

    public int getRotation() {
        return rotation;
    }

    public long getSelectEndTime() {
        return selectEndTime;
    }

    public long getSelectStartTime() {
        return selectStartTime;
    }

    public int getWidth() {
        return width;
    }

    public boolean isMute() {
        return isMute;
    }

    public boolean isReverse() {
        return isReverse;
    }

    public void setBeginDraftTransitionInfo(DraftTransitionInfo2 beginDraftTransitionInfo) {
        this.beginDraftTransitionInfo = beginDraftTransitionInfo;
    }

    public void setClipPath(String clipPath) {
        this.clipPath = clipPath;
    }

    public void setClipShowEndTime(long clipShowEndTime) {
        this.clipShowEndTime = clipShowEndTime;
    }

    public void setClipShowStartTime(long clipShowStartTime) {
        this.clipShowStartTime = clipShowStartTime;
    }

    public void setCurSpeed(float curSpeed) {
        this.curSpeed = curSpeed;
    }

    public void setDateToken(long dateToken) {
        this.dateToken = dateToken;
    }

    public void setDraftFilterInfo(FilterData2 draftFilterInfo) {
        this.draftFilterInfo = draftFilterInfo;
    }

    public void setDraftFrameInfo(FrameData draftFrameInfo) {
        this.draftFrameInfo = draftFrameInfo;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEndDraftTransitionInfo(DraftTransitionInfo2 endDraftTransitionInfo) {
        this.endDraftTransitionInfo = endDraftTransitionInfo;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setReverse(boolean reverse) {
        isReverse = reverse;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setSelectEndTime(long selectEndTime) {
        this.selectEndTime = selectEndTime;
    }

    public void setSelectStartTime(long selectStartTime) {
        this.selectStartTime = selectStartTime;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Copies every scalar field one to one. The nested beans go through their own transform
     * instead of being handed over as they are.
     */
    @Override
    public DraftVideoInfo transform() {
        DraftVideoInfo videoInfo = new DraftVideoInfo();
        videoInfo.setParentPath(parentPath);
        videoInfo.setPath(path);
        videoInfo.setClipPath(clipPath);
        videoInfo.setSelectStartTime(selectStartTime);
        videoInfo.setSelectEndTime(selectEndTime);
        videoInfo.setDuration(duration);
        videoInfo.setClipShowStartTime(clipShowStartTime);
        videoInfo.setClipShowEndTime(clipShowEndTime);
        videoInfo.setWidth(width);
        videoInfo.setHeight(height);
        videoInfo.setRotation(rotation);
        videoInfo.setDateToken(dateToken);
        videoInfo.setLongitude(longitude);
        videoInfo.setLatitude(latitude);
        videoInfo.setMute(isMute);
        videoInfo.setCurSpeed(curSpeed);
        videoInfo.setReverse(isReverse);
        // A null nested bean leaves its setter uncalled, so the output keeps whatever value
        // DraftVideoInfo starts that field with.
        if (draftFrameInfo != null)
            videoInfo.setDraftFrameInfo(draftFrameInfo.transform());
        if (beginDraftTransitionInfo != null)
            videoInfo.setBeginDraftTransitionInfo(beginDraftTransitionInfo.transform());
        if (endDraftTransitionInfo != null)
            videoInfo.setEndDraftTransitionInfo(endDraftTransitionInfo.transform());
        if (draftFilterInfo != null)
            videoInfo.setDraftFilterInfo(draftFilterInfo.transform());

        return videoInfo;
    }
}
