/*
 * Event object carrying one picked video's paths and size, set by the constructor and read through
 * getters; only readDestroy can change afterwards.
 */
package com.elnenor.socialitylib.bean.chatmodel;

/**
 * A video picked to send in the chat: its first frame, its size, and whether it burns after
 * reading.
 */
public class SendVideoReadDestroyEvent {
    private boolean readDestroy;
    private String firstFramePath;
    private String videoPath;
    /**
     * The video's pixel size, stored as it was passed to the constructor.
     */
    private int width;
    private int height;

    public SendVideoReadDestroyEvent(boolean readDestroy, String firstFramePath, String videoPath, int width, int height) {
        this.readDestroy = readDestroy;
        this.firstFramePath = firstFramePath;
        this.videoPath = videoPath;
        this.width = width;
        this.height = height;
    }

    public boolean isReadDestroy() {
        return readDestroy;
    }

    /**
     * The only setter, so the burn-after-reading choice can change after the event is built.
     */
    public void setReadDestroy(boolean readDestroy) {
        this.readDestroy = readDestroy;
    }

    public String getFirstFramePath() {
        return firstFramePath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
