/*
 * Timing and path data for a clip: its full span, a selected sub-range and a maximum duration,
 * plus a thumbnail frame count that can be set.
 */
package com.elnenor.videosupportlibs.timeline;

public interface ClipInfo {
    int getClipStartTime();
    int getClipDuration();
    int getClipEndTime();
    int getSelectStartTime();
    int getSelectDuration();
    int getSelectEndTime();
    int getMaxClipDuration();
    String getPath();
    String getClipPath();
    int getThumbFrameCount();
    public void setThumbFrameCount(int count);
}
