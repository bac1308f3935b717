/*
 * Holds one video clip of a draft as a mutable bean: where the source file lives, the selected
 * time range, the display range, size and rotation, location, mute, playback speed and reverse,
 * plus nested frame, transition and filter objects. Most members just store or return a field. The
 * three clip-time getters instead derive the clip's bounds from the selection: they mirror it
 * against the full duration when isReverse is set and divide by curSpeed. They read the current
 * fields on every call, so changing speed, reverse or the selection changes their results at once.
 */
package cn.garmevio.video.draft.bean;

//TODO 如果新增字段，请务必提供GSon反序列化时的默认值
public class DraftVideoInfo {
	private long dateToken;  //时间戳
	private String parentPath;  //根目录路径
	private String path;  //相对路径（相对根目录）
	private String clipPath;  //裁剪后的路径
	/**
	 * Full length of the source; the clip getters use it only to mirror the selection when the
	 * clip plays in reverse.
	 */
	private long duration;  //视频时长
	private long selectStartTime;  //选取开始时间
	private long selectEndTime;  //选取结束时间
	private String imagePath;  //背景图片
	private long clipShowStartTime;  //裁剪展示开始时间
	private long clipShowEndTime;  //裁剪展示结束时间
	private int width;
	private int height;
	private int rotation;
	private double longitude;
	private double latitude;
	private boolean isMute;  //TODO 预览页静音按钮功能
	/**
	 * Divisor of all three clip-time getters, so it starts at 1 to leave times unscaled; a speed
	 * of 0 turns a nonzero time into infinity, which the casts clamp to the int or long maximum.
	 */
	private float curSpeed = 1.00f;  //预览页的播放倍速
	private boolean isReverse = false;  //预览页的是否倒放

	// 动画部分数据
	private DraftFrameInfo draftFrameInfo;  //主帧动画信息
	private DraftTransitionInfo beginDraftTransitionInfo;  //转场动画信息（前转场）
	private DraftTransitionInfo endDraftTransitionInfo;  //转场动画信息（后转场）
	private DraftFilterInfo draftFilterInfo;  //滤镜信息（包括调整项和曲线）

	public DraftTransitionInfo getBeginDraftTransitionInfo() {
		return beginDraftTransitionInfo;
	}

	/**
	 * Reversed clips count from the end of the source, so the end becomes duration minus
	 * selectStartTime. With duration 10000, selection 2000 to 6000 and speed 2, this gives 8000 /
	 * 2 = 4000 reversed and 6000 / 2 = 3000 otherwise. The quotient passes through an int cast,
	 * which drops the fraction and bounds it to int range before it widens to long.
	 */
	public long getClipEndTime() {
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

	/**
	 * Mirror of getClipEndTime: reversed, the start is duration minus selectEndTime, so the same
	 * numbers give (10000 - 6000) / 2 = 2000 reversed and 2000 / 2 = 1000 otherwise.
	 */
	public long getClipStartTime() {
		return (int) ((isReverse ? duration - selectEndTime : selectStartTime) / curSpeed);
	}

	/**
	 * Length of the selection over speed; it ignores isReverse because mirroring keeps the length,
	 * e.g. (6000 - 2000) / 2 = 2000 either way, and it casts straight to long.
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

	public DraftFilterInfo getDraftFilterInfo() {
		return draftFilterInfo;
	}

	public DraftFrameInfo getDraftFrameInfo() {
		return draftFrameInfo;
	}

	public long getDuration() {
		return duration;
	}

	public DraftTransitionInfo getEndDraftTransitionInfo() {
		return endDraftTransitionInfo;
	}

	public int getHeight() {
		return height;
	}

	public String getImagePath() {
		return imagePath;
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

	public void setBeginDraftTransitionInfo(DraftTransitionInfo beginDraftTransitionInfo) {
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

	public void setDraftFilterInfo(DraftFilterInfo draftFilterInfo) {
		this.draftFilterInfo = draftFilterInfo;
	}

	public void setDraftFrameInfo(DraftFrameInfo draftFrameInfo) {
		this.draftFrameInfo = draftFrameInfo;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setEndDraftTransitionInfo(DraftTransitionInfo endDraftTransitionInfo) {
		this.endDraftTransitionInfo = endDraftTransitionInfo;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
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
}
