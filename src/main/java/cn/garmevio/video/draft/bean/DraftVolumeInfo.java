/*
 * Holds a draft's music choice, music volume, and the preview page's music and clip-audio settings
 * as a plain bean with no logic beyond its accessors.
 */
package cn.garmevio.video.draft.bean;

//TODO 如果新增字段，请务必提供GSon反序列化时的默认值
public class DraftVolumeInfo {
	/**
	 * 音乐id
	 */
	private int musicUri;
	/**
	 * 音乐类型
	 */
	private int musicType;
	/**
	 * 音量
	 */
	private float musicVolume;

	//预览页的音乐相关参数
	private String musicPath;
	private String musicName;
	private String musicThumb;
	/**
	 * An int, unlike the long times of the other draft classes; it starts at 0 when nothing sets
	 * it.
	 */
	private int musicStartTime = 0;
	private boolean isVideoMute;
	/**
	 * Has no initializer, so it is 0 until set, unlike the 1.0f default of the volume in
	 * RecordData.
	 */
	private float videoVolume;

	public String getMusicName() {
		return musicName;
	}

	public String getMusicPath() {
		return musicPath;
	}

	public int getMusicStartTime() {
		return musicStartTime;
	}

	public String getMusicThumb() {
		return musicThumb;
	}

	public int getMusicType() {
		return musicType;
	}

	public int getMusicUri() {
		return musicUri;
	}

	public float getMusicVolume() {
		return musicVolume;
	}

	public float getVideoVolume() {
		return videoVolume;
	}

	public boolean isVideoMute() {
		return isVideoMute;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public void setMusicPath(String musicPath) {
		this.musicPath = musicPath;
	}

	public void setMusicStartTime(int musicStartTime) {
		this.musicStartTime = musicStartTime;
	}

	public void setMusicThumb(String musicThumb) {
		this.musicThumb = musicThumb;
	}

	public void setMusicType(int musicType) {
		this.musicType = musicType;
	}

	public void setMusicUri(int musicUri) {
		this.musicUri = musicUri;
	}

	public void setMusicVolume(float musicVolume) {
		this.musicVolume = musicVolume;
	}

	public void setVideoMute(boolean videoMute) {
		isVideoMute = videoMute;
	}

	public void setVideoVolume(float videoVolume) {
		this.videoVolume = videoVolume;
	}
}
