/*
 * Holds one clip's start and end times with its frame source, plus a public path, loop flag and
 * x/y offsets that callers set directly after construction.
 */
package com.elnenor.videotemplatelibs.rhythm.provider;

import app.media.source.FrameSource;

public class DecoderClip
{
    public String path;
    private int startTime;
    private int endTime;
    private FrameSource decoder;

    public boolean looping;
    public int offsetX;
    public int offsetY;

    public DecoderClip(int startTime, int endTime, FrameSource decoder)
    {
        this.decoder = decoder;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getEndTime()
    {
        return endTime;
    }

    public int getStartTime()
    {
        return startTime;
    }
}
