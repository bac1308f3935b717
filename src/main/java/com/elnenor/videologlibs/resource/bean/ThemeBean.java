/*
 * Gson-mapped base for a theme record, holding the theme's identity, text, unlock and share
 * strings, linked filter and background ids, tags, purchase info and paid-material state. It also
 * nests the Tag and GoodsInfo types that Gson fills from the "tags" and "goods_info" objects. All
 * accessors read or write fields directly with no validation, and getters hand back the stored
 * array and list references. Because the class is abstract, Gson has to be given a concrete
 * subclass type to build instances.
 */
package com.elnenor.videologlibs.resource.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public abstract class ThemeBean {

    /**
     * Gson accepts either "art_id" or "id" for this field. If both keys appear, the one read last
     * in the JSON wins.
     */
    @SerializedName(value = "art_id", alternate = {"id"})
    private String artId;
    @SerializedName("name")
    private String name;
    @SerializedName("desc")
    private String desc;
    @SerializedName("stat_id")
    private String statId;
    @SerializedName("thumb")
    private String thumb;
    /**
     * Unlock state is kept as a string; the values it can hold are not checked here.
     */
    @SerializedName("unlock")
    private String unlock;
    @SerializedName("unlock_url")
    private String unlockUrl;
    @SerializedName("unlock_str")
    private String unlockStr;
    @SerializedName("unlock_title")
    private String unlockTitle;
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
    @SerializedName("stat_share_id")
    private String statShareId;
    /**
     * Both id arrays stay null when the key is absent. Getters return the same array, so changing
     * an element changes the bean.
     */
    @SerializedName("filter_ids")
    private int[] filterIds;
    @SerializedName("background_ids")
    private int[] backgroundIds;
    /**
     * Null when the JSON has no "tags" key; the getter returns the stored list itself, not a copy.
     */
    @SerializedName("tags")
    private List<Tag> tags;
    @SerializedName("icon")
    private String icon;
    @SerializedName("search_key")
    private String searchKey;
    @SerializedName("tag_color")
    private String tagColor;
    @SerializedName("theme_user_mode")
    private String themeUserMode;
    /**
     * Null when no "goods_info" object is present, so callers of getGoodsInfo must handle null.
     */
    @SerializedName("goods_info")
    private GoodsInfo goodsInfo;
    /**
     * Stored as an int flag; it defaults to 0 when the key is missing.
     */
    @SerializedName("pay_material_is_free_usable")
    private int payMaterialIsFreeUsable;
    /**
     * A long value that defaults to 0 when absent; its unit is not stated in this class.
     */
    @SerializedName("pay_material_expire_time")
    private long payMaterialExpireTime;
    /**
     * Theme type and group are plain strings, matched by code outside this class.
     */
    @SerializedName("theme_type")
    private String themeType;
    @SerializedName("group")
    private String group;

    public String getArtId() {
        return artId;
    }

    /**
     * Returns the stored array reference or null; no copy is made.
     */
    public int[] getBackgroundIds() {
        return backgroundIds;
    }

    public String getDesc() {
        return desc;
    }

    public int[] getFilterIds() {
        return filterIds;
    }

    public GoodsInfo getGoodsInfo() {
        return goodsInfo;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public long getPayMaterialExpireTime() {
        return payMaterialExpireTime;
    }

    public int getPayMaterialIsFreeUsable() {
        return payMaterialIsFreeUsable;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public String getShareImg() {
        return shareImg;
    }

    public String getShareStr() {
        return shareStr;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getStatId() {
        return statId;
    }

    public String getStatShareId() {
        return statShareId;
    }

    public String getTagColor() {
        return tagColor;
    }

    /**
     * May return null; changes made through the returned list go straight to this bean.
     */
    public List<Tag> getTags() {
        return tags;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUnlock() {
        return unlock;
    }

    public String getUnlockImg() {
        return unlockImg;
    }

    public String getUnlockStr() {
        return unlockStr;
    }

    public String getUnlockTitle() {
        return unlockTitle;
    }

    public String getUnlockUrl() {
        return unlockUrl;
    }

    public String getThemeUserMode() {
        return themeUserMode;
    }

    public void setArtId(String artId) {
        this.artId = artId;
    }

    /**
     * Stores the caller's array reference directly, so later changes to that array show up in the
     * bean.
     */
    public void setBackgroundIds(int[] backgroundIds) {
        this.backgroundIds = backgroundIds;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFilterIds(int[] filterIds) {
        this.filterIds = filterIds;
    }

    public void setGoodsInfo(GoodsInfo goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayMaterialExpireTime(long payMaterialExpireTime) {
        this.payMaterialExpireTime = payMaterialExpireTime;
    }

    public void setPayMaterialIsFreeUsable(int payMaterialIsFreeUsable) {
        this.payMaterialIsFreeUsable = payMaterialIsFreeUsable;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public void setShareStr(String shareStr) {
        this.shareStr = shareStr;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setStatId(String statId) {
        this.statId = statId;
    }

    public void setStatShareId(String statShareId) {
        this.statShareId = statShareId;
    }

    public void setTagColor(String tagColor) {
        this.tagColor = tagColor;
    }

    /**
     * Keeps the given list reference; passing null clears the tags.
     */
    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setUnlock(String unlock) {
        this.unlock = unlock;
    }

    public void setUnlockImg(String unlockImg) {
        this.unlockImg = unlockImg;
    }

    public void setUnlockStr(String unlockStr) {
        this.unlockStr = unlockStr;
    }

    public void setUnlockTitle(String unlockTitle) {
        this.unlockTitle = unlockTitle;
    }

    public void setUnlockUrl(String unlockUrl) {
        this.unlockUrl = unlockUrl;
    }

    public void setThemeUserMode(String themeUserMode) {
        this.themeUserMode = themeUserMode;
    }

    public String getThemeType() {
        return themeType;
    }

    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * One tag entry, built from the "id" and "content" keys, with both values kept as strings.
     */
    public static class Tag {
        @SerializedName("id")
        private String id;
        @SerializedName("content")
        private String content;

        public String getContent() {
            return content;
        }

        public String getId() {
            return id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Purchase details for a theme. The "goods_id" key fills the field named id, and the price,
     * display price and free time are kept as unparsed strings.
     */
    public static class GoodsInfo {
        @SerializedName("goods_id")
        private String id;
        @SerializedName("title")
        private String title;
        @SerializedName("show_price")
        private String showPrice;
        @SerializedName("free_time")
        private String freeTime;
        @SerializedName("price")
        private String price;
        @SerializedName("description")
        private String description;
        @SerializedName("cover_img_url")
        private String coverImgUrl;

        public String getCoverImgUrl() {
            return coverImgUrl;
        }

        public String getDescription() {
            return description;
        }

        public String getFreeTime() {
            return freeTime;
        }

        /**
         * Returns the value read from the "goods_id" key.
         */
        public String getId() {
            return id;
        }

        /**
         * Returns the raw price string; no number conversion or currency handling is done here.
         */
        public String getPrice() {
            return price;
        }

        public String getShowPrice() {
            return showPrice;
        }

        public String getTitle() {
            return title;
        }

        public void setCoverImgUrl(String coverImgUrl) {
            this.coverImgUrl = coverImgUrl;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setFreeTime(String freeTime) {
            this.freeTime = freeTime;
        }

        /**
         * Sets the value that is serialized under the "goods_id" key.
         */
        public void setId(String id) {
            this.id = id;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setShowPrice(String showPrice) {
            this.showPrice = showPrice;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
