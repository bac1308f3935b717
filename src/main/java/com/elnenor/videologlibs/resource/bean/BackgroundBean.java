/*
 * Gson-mapped holder for one background entry, read from JSON keys named in the annotations and
 * exposed through plain getters and setters with no checks.
 */
package com.elnenor.videologlibs.resource.bean;

import com.google.gson.annotations.SerializedName;

public class BackgroundBean {
    /**
     * The id is kept as a string exactly as it appears in JSON; it is not parsed to a number here.
     */
    @SerializedName("background_id")
    private String backgroundId;
    /**
     * Gson builds this class through its no-argument constructor, so the -1 initializer stays in
     * place whenever the JSON has no "order" key.
     */
    @SerializedName("order")
    private int order = -1;
    @SerializedName("cover")
    private String cover;
    /**
     * Both the download URL and a separate download resource string are kept; which one is used is
     * decided outside this class.
     */
    @SerializedName("download_url")
    private String downloadUrl;
    @SerializedName("download_res")
    private String downloadRes;
    @SerializedName("name")
    private String name;
    @SerializedName("stat_id")
    private String statId;
    @SerializedName("search_key")
    private String searchKey;
    /**
     * The stroke value, color and distance are stored as raw strings; any number or color parsing
     * happens in the code that reads them.
     */
    @SerializedName("stroke_value")
    private String strokeValue;
    @SerializedName("stroke_color")
    private String strokeColor;
    @SerializedName("stroke_distance")
    private String strokeDistance;

    public String getBackgroundId() {
        return backgroundId;
    }

    public String getCover() {
        return cover;
    }

    public String getDownloadRes() {
        return downloadRes;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getName() {
        return name;
    }

    public int getOrder() { return order; }

    public String getSearchKey() {
        return searchKey;
    }

    public String getStatId() {
        return statId;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public String getStrokeDistance() {
        return strokeDistance;
    }

    public String getStrokeValue() {
        return strokeValue;
    }

    public void setBackgroundId(String backgroundId) {
        this.backgroundId = backgroundId;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDownloadRes(String downloadRes) {
        this.downloadRes = downloadRes;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Any int is accepted, including negative values such as the -1 default.
     */
    public void setOrder(int order) {
        this.order = order;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setStatId(String statId) {
        this.statId = statId;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeDistance(String strokeDistance) {
        this.strokeDistance = strokeDistance;
    }

    public void setStrokeValue(String strokeValue) {
        this.strokeValue = strokeValue;
    }
}
