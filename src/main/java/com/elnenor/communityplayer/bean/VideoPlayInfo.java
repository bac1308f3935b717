package com.elnenor.communityplayer.bean;

import java.io.Serializable;

/**
 * What a player plays: the video's URL, its cover and size, and the opus it belongs to.
 */
public class VideoPlayInfo implements Serializable {

    public String videoUrl;
    public String coverUrl;
    public int width;
    public int height;
    /** Black bars around the video instead of the page colour. */
    public boolean blackBg;
    public String opusId;
    /** Full screen shows the video in landscape whatever its shape. */
    public boolean forceLandscape;

    public VideoPlayInfo(String videoUrl, String coverUrl, int width, int height) {
        this.videoUrl = videoUrl;
        this.coverUrl = coverUrl;
        this.width = width;
        this.height = height;
    }

    public VideoPlayInfo(String videoUrl, String coverUrl, int width, int height, boolean blackBg) {
        this(videoUrl, coverUrl, width, height);
        this.blackBg = blackBg;
    }

    public VideoPlayInfo(String videoUrl, String coverUrl, int width, int height, String opusId) {
        this(videoUrl, coverUrl, width, height);
        this.opusId = opusId;
    }
}
