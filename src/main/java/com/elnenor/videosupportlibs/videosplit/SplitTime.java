package com.elnenor.videosupportlibs.videosplit;

/**
 * A cut of the split strip: the index of its cell in the strip and the moment of the video it
 * cuts at (milliseconds).
 */
public class SplitTime {

    public final int index;
    public final long time;

    public SplitTime(int index, long time) {
        this.index = index;
        this.time = time;
    }
}
