/*
 * Holds one filter resource as Gson maps it from JSON. Each field takes the snake_case key in its
 * @SerializedName, and the nested Res list holds the filter's layers, each with an image, int
 * parameters and its own skip_face flag. Fields are plain getter/setter pairs with no checks, and
 * keys missing from the JSON leave null, false or 0. The same shape is read back from the local
 * cache, so changing a key string breaks both network parsing and the reading of cached entries.
 */
package com.elnenor.videologlibs.resource.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 滤镜资源的接口数据（也用于本地缓存）
 */
public class FilterBean {

    /**
     * The JSON key, not the field name, ties the data to the server and the cache; a field can be
     * renamed freely, but a changed key leaves the field null.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("stat_id")
    private String statId;
    @SerializedName("stat_share_id")
    private String statShareId;
    @SerializedName("title")
    private String title;
    /**
     * URLs and titles below are stored as given; no format check is made on any of them.
     */
    @SerializedName("download_url")
    private String downloadUrl;
    @SerializedName("unlock_title")
    private String unlockTitle;
    @SerializedName("unlock_url")
    private String unlockUrl;
    @SerializedName("unlock_str")
    private String unlockStr;
    @SerializedName("unlock_img")
    private String unlockImg;
    @SerializedName("share_title")
    private String shareTitle;
    @SerializedName("share_url")
    private String shareUrl;
    @SerializedName("share_str")
    private String shareStr;
    @SerializedName("share_img")
    private String shareImg;
    /**
     * unlock stays a string; the bean never turns it into a flag, so callers decide what its
     * values mean.
     */
    @SerializedName("unlock")
    private String unlock;
    @SerializedName("cover")
    private String cover;
    @SerializedName("thumb")
    private String thumb;
    /**
     * Boolean keys absent from the JSON leave false, here and in the boolean fields below.
     */
    @SerializedName("vignette")
    private boolean vignette;
    @SerializedName("skip_face")
    private boolean skipFace;
    @SerializedName("watermark")
    private boolean watermark;
    /**
     * watermarkPic is a separate string; nothing here ties it to the watermark flag.
     */
    @SerializedName("watermark_pic")
    private String watermarkPic;
    @SerializedName("camera")
    private boolean camera;
    /**
     * resType and alpha are plain ints with no range check; absent keys leave 0.
     */
    @SerializedName("res_type")
    private int resType;
    @SerializedName("alpha")
    private int alpha;
    /**
     * Null when the JSON has no res key; callers must check before iterating.
     */
    @SerializedName("res")
    private List<Res> res;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatId() {
        return statId;
    }

    public void setStatId(String statId) {
        this.statId = statId;
    }

    public String getStatShareId() {
        return statShareId;
    }

    public void setStatShareId(String statShareId) {
        this.statShareId = statShareId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUnlockTitle() {
        return unlockTitle;
    }

    public void setUnlockTitle(String unlockTitle) {
        this.unlockTitle = unlockTitle;
    }

    public String getUnlockUrl() {
        return unlockUrl;
    }

    public void setUnlockUrl(String unlockUrl) {
        this.unlockUrl = unlockUrl;
    }

    public String getUnlockStr() {
        return unlockStr;
    }

    public void setUnlockStr(String unlockStr) {
        this.unlockStr = unlockStr;
    }

    public String getUnlockImg() {
        return unlockImg;
    }

    public void setUnlockImg(String unlockImg) {
        this.unlockImg = unlockImg;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareStr() {
        return shareStr;
    }

    public void setShareStr(String shareStr) {
        this.shareStr = shareStr;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public String getUnlock() {
        return unlock;
    }

    public void setUnlock(String unlock) {
        this.unlock = unlock;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public boolean isVignette() {
        return vignette;
    }

    public void setVignette(boolean vignette) {
        this.vignette = vignette;
    }

    public boolean isSkipFace() {
        return skipFace;
    }

    public void setSkipFace(boolean skipFace) {
        this.skipFace = skipFace;
    }

    public boolean isWatermark() {
        return watermark;
    }

    public void setWatermark(boolean watermark) {
        this.watermark = watermark;
    }

    public String getWatermarkPic() {
        return watermarkPic;
    }

    public void setWatermarkPic(String watermarkPic) {
        this.watermarkPic = watermarkPic;
    }

    public boolean isCamera() {
        return camera;
    }

    public void setCamera(boolean camera) {
        this.camera = camera;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * Returns the held list itself, so changes a caller makes to it show up in this bean.
     */
    public List<Res> getRes() {
        return res;
    }

    public void setRes(List<Res> res) {
        this.res = res;
    }

    // 滤镜的一层：图片与参数
    public static class Res {
        @SerializedName("img")
        private String img;
        /**
         * Parameter count and order aren't checked; whatever array the JSON holds is kept as is.
         */
        @SerializedName("params")
        private int[] params;
        /**
         * Separate from the filter-level skip_face; no code here links the two values.
         */
        @SerializedName("skip_face")
        private boolean skipFace;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        /**
         * Returns the held array, not a copy; writing into it changes this layer's parameters.
         */
        public int[] getParams() {
            return params;
        }

        public void setParams(int[] params) {
            this.params = params;
        }

        public boolean isSkipFace() {
            return skipFace;
        }

        public void setSkipFace(boolean skipFace) {
            this.skipFace = skipFace;
        }
    }
}
