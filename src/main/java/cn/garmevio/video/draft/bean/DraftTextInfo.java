/*
 * Saved state of one text overlay: an int uri, its lines of text, whether the text was edited,
 * angle, start and end times, x and y offsets, scale and a resType. DraftInfo holds a list of
 * these.
 */
package cn.garmevio.video.draft.bean;

import java.util.ArrayList;

public class DraftTextInfo {
    private int uri;
    private ArrayList<String> textList;
    private boolean hasUpdateText;
    private float degree;
    private long startTime = 0;
    private long endTime = 0;
    private float offX;
    private float offY;
    private float scale;
    /**
     * resType starts at 2 unless setResType changes it.
     */
    private int resType = 2;

    /**
     * Scale is set to 1 so a new overlay starts at normal size instead of the float default 0;
     * offsets and angle stay 0.
     */
    public DraftTextInfo(){
        this.scale = 1f;
    }

    public float getDegree() {
        return degree;
    }

    public long getEndTime() {
        return endTime;
    }

    public float getOffX() {
        return offX;
    }

    public float getOffY() {
        return offY;
    }

    public int getResType() {
        return resType;
    }

    public float getScale() {
        return scale;
    }

    public long getStartTime() {
        return startTime;
    }

    public ArrayList<String> getTextList() {
        return textList;
    }

    public int getUri() {
        return uri;
    }

    public boolean isHasUpdateText() {
        return hasUpdateText;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Only a stored flag; setting it does not touch textList.
     */
    public void setHasUpdateText(boolean hasUpdateText) {
        this.hasUpdateText = hasUpdateText;
    }

    public void setOffX(float offX) {
        this.offX = offX;
    }

    public void setOffY(float offY) {
        this.offY = offY;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTextList(ArrayList<String> textList) {
        this.textList = textList;
    }

    public void setUri(int uri) {
        this.uri = uri;
    }

}
