/*
 * Holds a draft's audio settings as Gson maps them from JSON: the video volume and mute flag, plus
 * the background music's path, uri, thumbnail, name, volume and start time. transform copies all
 * eight fields one to one into a new DraftVolumeInfo. The bean does no checking or scaling of its
 * own, so volumes and the start time pass through exactly as stored.
 */
package cn.garmevio.video.draft.bean2;

import cn.garmevio.video.draft.bean.DraftVolumeInfo;

import com.google.gson.annotations.SerializedName;

public class DraftVolumeBean implements ITransform<DraftVolumeInfo> {
    @SerializedName("a")
    private float videoVolume;
    /**
     * musicStartTime is an int, unlike the long times in the clip beans. It stays 0 when key b is
     * absent, because Gson keeps the field initializer by building the bean through the implicit
     * no-arg constructor.
     */
    @SerializedName("b")
    private int musicStartTime = 0;
    @SerializedName("c")
    private boolean isVideoMute;
    @SerializedName("d")
    private float musicVolume;
    @SerializedName("e")
    private String musicPath;
    @SerializedName("f")
    private int musicUri;
    @SerializedName("g")
    private String musicThumb;
    /**
     * The keys run from a to g and then jump to i. No field uses h, so Gson ignores a value under
     * h when reading JSON into this class.
     */
    @SerializedName("i")
    private String musicName;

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

    /**
     * Each value goes across unchanged. The string fields are null when their keys are absent, and
     * that null is passed on as is.
     */
    @Override
    public DraftVolumeInfo transform() {
        DraftVolumeInfo volumeInfo = new DraftVolumeInfo();
        volumeInfo.setVideoVolume(videoVolume);
        volumeInfo.setMusicStartTime(musicStartTime);
        volumeInfo.setVideoMute(isVideoMute);
        volumeInfo.setMusicVolume(musicVolume);
        volumeInfo.setMusicPath(musicPath);
        volumeInfo.setMusicUri(musicUri);
        volumeInfo.setMusicThumb(musicThumb);
        volumeInfo.setMusicName(musicName);
        return volumeInfo;
    }
}
