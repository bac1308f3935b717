/*
 * Holds one draft's summary record as Gson reads it from or writes it to JSON, and turns it into a
 * DraftOrderData through transform. Gson fills the fields from the short keys a to f, and callers
 * read them through the getters. transform copies the scalar fields by value into a fresh
 * DraftOrderData and hands the video path list over as the same reference.
 */
package cn.garmevio.video.draft.bean2;

import cn.garmevio.video.draft.bean.DraftOrderData;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DraftOrderBean implements ITransform<DraftOrderData>{

    /**
     * The single-letter SerializedName keys are the names that appear in the JSON, so renaming a
     * key stops existing JSON with the old key from filling that field.
     */
    @SerializedName("a")
    private String draftName;
    @SerializedName("b")
    private long duration;
    @SerializedName("c")
    private String coverPath;
    @SerializedName("d")
    private long createTime;
    @SerializedName("e")
    private int version;
    @SerializedName("f")
    protected ArrayList<String> videoPaths;

    public String getCoverPath() {
        return coverPath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDraftName() {
        return draftName;
    }

    public long getDuration() {
        return duration;
    }

    public int getVersion() {
        return version;
    }

    public ArrayList<String> getVideoPaths() {
        return videoPaths;
    }

    /**
     * Returns 0 when no list has been set or parsed, so callers can count videos without a null
     * check, although getVideoPaths itself can still return null.
     */
    public int getVideosSize() {
        if (videoPaths != null)
            return videoPaths.size();
        return 0;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDraftName(String draftName) {
        this.draftName = draftName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setVideoPaths(ArrayList<String> videoPaths) {
        this.videoPaths = videoPaths;
    }

    @Override
    public DraftOrderData transform() {
        DraftOrderData orderData = new DraftOrderData();
        orderData.setVersion(version);
        orderData.setCreateTime(createTime);
        orderData.setCoverPath(coverPath);
        orderData.setDuration(duration);
        orderData.setDraftName(draftName);
        // Passes on the list reference held here, which may be null.
        orderData.setVideoPaths(videoPaths);

        return orderData;
    }
}
