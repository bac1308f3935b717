/*
 * Mutable frame record passed through the player: the Frame methods expose timestamp and end
 * state, while public fields carry the payload bytes, valid size, volume, label and audio PCM
 * details. getError always reports 0, and end is volatile so one thread can mark the stream
 * finished for another.
 */
package com.elnenor.videotemplatelibs.player.entry;

import com.elnenor.videotemplatelibs.player.port.Frame;

public class FrameImpl implements Frame {

    public int flags;
    public byte[] data;
    public int dataSize;
    public int timestamp;
    public float volume = 1.0f;
    public String label;//标签
    public volatile boolean end;
    /** Audio frames: position (ms), PCM layout, source file and whether the frame is made-up silence. */
    public int pts;
    public int channels;
    public int sampleRate;
    public String path;
    public boolean silent;

    private String streamId;

    /**
     * Returns the frame to a blank state for reuse; label, end, pts, the PCM fields, path, silent
     * and streamId keep their values.
     */
    public void reset(){
        flags = 0;
        data = null;
        dataSize = 0;
        timestamp = 0;
        volume = 1.0f;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public  String getStreamId(){
        return streamId;
    }

    @Override
    public int getError() {
        return 0;
    }

    @Override
    public int getTimestamp() {
        return this.timestamp;
    }

    @Override
    public boolean isEnd() {
        return end;
    }

    @Override
    public void setEnd(boolean end) {
        this.end = end;
    }

    @Override
    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }
}
