/*
 * Describes one video: its source type, an ID, a first-frame string, and Aliyun player UrlSource
 * and VidSts sources.
 */
package com.velrivex.common.vidstream.video.videolist;

import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidSts;

public interface IVideoSourceModel {

    public VideoSourceType getSourceType();

    public String getUUID();

    public UrlSource getUrlSource();

    public VidSts getVidStsSource();

    public String getFirstFrame();
}
