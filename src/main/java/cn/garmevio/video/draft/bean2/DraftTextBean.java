/*
 * Maps one text overlay of a draft between JSON and a DraftTextInfo. Gson fills the fields from
 * the keys a to i, and transform copies all nine of them into a new DraftTextInfo. The copy is
 * taken when transform is called, so a value set here afterwards only reaches a DraftTextInfo on
 * the next transform call.
 */
package cn.garmevio.video.draft.bean2;

import cn.garmevio.video.draft.bean.DraftTextInfo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DraftTextBean implements ITransform<DraftTextInfo>{

    @SerializedName("a")
    private int uri;
    /**
     * Gson builds the bean through its implicit no-arg constructor, so these initial values
     * (resType 2, both times 0, scale 1.0f) stay in place for any key missing from the JSON,
     * whereas offX, offY and degree fall back to 0.
     */
    @SerializedName("b")
    private int resType = 2;
    @SerializedName("c")
    private long startTime = 0;
    @SerializedName("d")
    private long endTime = 0;
    @SerializedName("e")
    private float offX;
    @SerializedName("f")
    private float offY;
    @SerializedName("g")
    private float scale = 1.0f;
    @SerializedName("h")
    private float degree;
    /**
     * Stays null when key i is absent, and the getter returns it as is.
     */
    @SerializedName("i")
    private ArrayList<String> textList;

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

    public void setDegree(float degree) {
        this.degree = degree;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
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

    @Override
    public DraftTextInfo transform() {
        DraftTextInfo draftTextInfo = new DraftTextInfo();
        draftTextInfo.setUri(uri);
        draftTextInfo.setResType(resType);
        draftTextInfo.setStartTime(startTime);
        draftTextInfo.setEndTime(endTime);
        draftTextInfo.setOffX(offX);
        draftTextInfo.setOffY(offY);
        draftTextInfo.setScale(scale);
        draftTextInfo.setDegree(degree);
        // Hands over the same list reference held here, null included.
        draftTextInfo.setTextList(textList);
        return draftTextInfo;
    }
}
