/*
 * Text listener that also builds a text info for a resource id and time span, and adds an info to
 * a track.
 */
package cn.garmevio.video.videomaterial;

import cn.garmevio.video.videotext.VideoTextInfo;

public interface VideoTextMaterialListener extends MaterialListener<VideoTextInfo>{
    VideoTextInfo createTextInfo(int textId, long startTime, long endTime);

    @Override
    boolean acceptAdd(VideoTextInfo range);

    boolean addAtTrack(VideoTextInfo videoTextInfo, int trackId);
}
