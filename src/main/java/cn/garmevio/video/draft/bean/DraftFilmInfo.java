/*
 * Describes a title or end film of a draft: its file path, size, rotation, duration, transition
 * settings, text lines and a list of placed media, each with its own path, float matrix and start
 * time. DraftInfo keeps one for the opening title and one for the ending. Fields are plain values
 * with getters and setters, and lists and arrays are handed over by reference rather than copied.
 */
package cn.garmevio.video.draft.bean;

import cn.garmevio.video.sequenceMosaics.TransitionDataInfo;

import java.util.List;

public class DraftFilmInfo {
    private String path;
    private int width;
    private int height;
    private boolean useCustom;
    /**
     * An int rather than a string; zero until set, like every numeric field here.
     */
    private int uri;
    private long duration;
    /**
     * TransitionDataInfo comes from the sequenceMosaics package; null until set.
     */
    private TransitionDataInfo transitionDataInfo;
    private int rotation;
    /**
     * Null until set; getTextList returns the stored list itself, so edits through it change this
     * object.
     */
    private List<String> textList;
    private List<DraftMediaInfo> mediaInfos;

    public long getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    public List<DraftMediaInfo> getMediaInfos() {
        return mediaInfos;
    }

    public String getPath() {
        return path;
    }

    public int getRotation() {
        return rotation;
    }

    public List<String> getTextList() {
        return textList;
    }

    public TransitionDataInfo getTransitionDataInfo() {
        return transitionDataInfo;
    }

    public int getUri() {
        return uri;
    }

    public int getWidth() {
        return width;
    }

    public boolean isUseCustom() {
        return useCustom;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMediaInfos(List<DraftMediaInfo> mediaInfos) {
        this.mediaInfos = mediaInfos;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setTextList(List<String> textList) {
        this.textList = textList;
    }

    public void setTransitionDataInfo(TransitionDataInfo transitionDataInfo) {
        this.transitionDataInfo = transitionDataInfo;
    }

    public void setUri(int uri) {
        this.uri = uri;
    }

    public void setUseCustom(boolean useCustom) {
        this.useCustom = useCustom;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Static nested class, so it can be built without a DraftFilmInfo; the constructor sets all
     * three fields at once and keeps the given matrix array itself.
     */
    public static class DraftMediaInfo{
        private String path;
        private float[] matrix;
        private long startTime;

        public DraftMediaInfo(String path, float[] matrix, long startTime){
            this.path = path;
            this.matrix = matrix;
            this.startTime = startTime;
        }

        public float[] getMatrix() {
            return matrix;
        }

        public String getPath() {
            return path;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setMatrix(float[] matrix) {
            this.matrix = matrix;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }
    }
}
