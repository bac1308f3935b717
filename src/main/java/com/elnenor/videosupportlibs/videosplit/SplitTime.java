package com.elnenor.videosupportlibs.videosplit;

/**
 * A cut of the split strip: the index of its cell in the strip, the moment of the video it cuts at
 * (milliseconds), and the span of the strip (pixels) it takes.
 */
public class SplitTime {

    public int index;
    public final long time;
    public int start;
    public int end;

    public SplitTime(int index, long time) {
        this.index = index;
        this.time = time;
    }

    public SplitTime(int index, long time, int start, int end) {
        this(index, time);
        this.start = start;
        this.end = end;
    }
}
