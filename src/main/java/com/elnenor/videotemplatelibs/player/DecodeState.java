/*
 * Mutable record of a decoder's progress: active, paused and finished flags, a frame index and the
 * current frame, with plain setters and getters.
 */
package com.elnenor.videotemplatelibs.player;

import com.elnenor.videotemplatelibs.player.port.Frame;

/**
 * 解码状态描述
 *
 */
class DecodeState implements Cloneable {
    /**
     * The fields are volatile, so a value written by a decode thread is seen by readers on other
     * threads.
     */
    private volatile boolean active;
    private volatile boolean paused;
    private volatile boolean finished;
    private volatile int frameIndex;
    private volatile Frame currentFrame;

    /**
     * Resets only active, finished and the frame. paused and frameIndex keep their current values.
     */
    public void clear() {
        this.active = false;
        this.finished = false;
        this.currentFrame = null;
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    public void setFrame(Frame frame) {
        this.currentFrame = frame;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Frame getFrame() {
        return currentFrame;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isFinished() {
        return finished;
    }

}
