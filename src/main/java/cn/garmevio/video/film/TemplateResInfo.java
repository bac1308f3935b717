/*
 * A serializable data record for one template resource as described by JSON. It holds the id, a
 * tracking code, the name and one zip path per aspect ratio. Gson maps each field from the key in
 * its SerializedName annotation. The getters and setters only read and write these fields.
 */
package cn.garmevio.video.film;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 视频影集资源信息
 */
public class TemplateResInfo implements Serializable {
    /**
     * The JSON keys come from the annotations, not the field names, so renaming a field does not
     * change the JSON mapping.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("tracking_code")
    private int trackingCode;
    @SerializedName("name")
    private String name;
    /**
     * There is one zip path per ratio key: 1:1, 3:4, 4:3, 16:9, 9:16 and 21:9. A key missing from
     * the JSON leaves its path null.
     */
    @SerializedName("zip_scale_1_1")
    private String zip1_1Path;
    @SerializedName("zip_scale_3_4")
    private String zip3_4Path;
    @SerializedName("zip_scale_4_3")
    private String zip4_3Path;
    @SerializedName("zip_scale_16_9")
    private String zip16_9Path;
    @SerializedName("zip_scale_9_16")
    private String zip9_16Path;
    @SerializedName("zip_scale_21_9")
    private String zip21_9Path;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getTrackingCode() {
        return trackingCode;
    }

    public String getZip16_9Path() {
        return zip16_9Path;
    }

    public String getZip1_1Path() {
        return zip1_1Path;
    }

    public String getZip21_9Path() {
        return zip21_9Path;
    }

    public String getZip3_4Path() {
        return zip3_4Path;
    }

    public String getZip4_3Path() {
        return zip4_3Path;
    }

    public String getZip9_16Path() {
        return zip9_16Path;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTrackingCode(int trackingCode) {
        this.trackingCode = trackingCode;
    }

    public void setZip16_9Path(String zip16_9Path) {
        this.zip16_9Path = zip16_9Path;
    }

    public void setZip1_1Path(String zip1_1Path) {
        this.zip1_1Path = zip1_1Path;
    }

    public void setZip21_9Path(String zip21_9Path) {
        this.zip21_9Path = zip21_9Path;
    }

    public void setZip3_4Path(String zip3_4Path) {
        this.zip3_4Path = zip3_4Path;
    }

    public void setZip4_3Path(String zip4_3Path) {
        this.zip4_3Path = zip4_3Path;
    }

    public void setZip9_16Path(String zip9_16Path) {
        this.zip9_16Path = zip9_16Path;
    }
}
