/*
 * Contract for a player slot holding a timeline clip and a selected clip, reporting source size,
 * duration and rotation, controlling volume and mute, and producing a copy of itself.
 */
package com.elnenor.videosupportlibs.player2;

import com.elnenor.videosupportlibs.d.TimelineItem;

public interface PlayerControl {
    TimelineItem getClip();
    TimelineItem getSelectedClip();
    String getDataSource();
    boolean isEnabled();
    int getWidth();
    int getHeight();
    int getVideoDuration();
    int getRotation();
    void setClip(TimelineItem tl);
    void setVolume(float vol);
    float getVolume();
    void setSelectedClip(TimelineItem tl);
    PlayerControl copy();
    void setMute(boolean mute);
    boolean isMute();
}
