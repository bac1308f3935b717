/*
 * Theme-style resource, generic over the type S of the child resources it groups in mResArr. Other
 * resources are linked only by id, through the filter, music and background id arrays, and the
 * tags, payment fields and GoodsInfo describe how the theme is shown and sold. Two predicates read
 * the inherited unlock string to decide whether the theme is free or unlocked by share or rating.
 * The nested Tag and GoodsInfo types are plain serializable holders with no behaviour of their
 * own.
 */
package com.elnenor.videologlibs.resource;

import android.text.TextUtils;

import cn.garmevio.resource.BaseRes;

import com.elnenor.videologlibs.resource.data.IData;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsThemeRes<S extends BaseRes> extends AbsBaseRes {
    /**
     * 序列化标识
     */
    private static final long serialVersionUID = -7557545198779325091L;

    public int group;
    public String desc;
    public String icon;
    /**
     * These arrays hold only ids; nothing in this class turns them into resource objects.
     */
    public int[] filterIds;
    public int[] musicIds;
    public int[] backgroundIds;
    /**
     * The getter and setter pass this list by reference, so a caller that edits the returned list
     * changes this theme.
     */
    public ArrayList<S> mResArr;
    public List<Tag> tags;
    // 资源类型
    public String themeType;
    // 标签颜色
    public String tagColor;
    // 付费资源过期时间
    public long payMaterialExpireTime;
    // 付费资源是否可以免费用
    public int payMaterialIsFreeUsableCode = 0;
    // 商品详情
    public GoodsInfo goodsInfo;
    /**
     * Stored as an int here, while BackgroundRes keeps its own search key as a long.
     */
    public int searchKey;

    public AbsThemeRes(int type) {
        super(type);
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int[] getFilterIds() {
        return filterIds;
    }

    public void setFilterIds(int[] filterIds) {
        this.filterIds = filterIds;
    }

    public int[] getMusicIds() {
        return musicIds;
    }

    public void setMusicIds(int[] musicIds) {
        this.musicIds = musicIds;
    }

    public int[] getBackgroundIds() {
        return backgroundIds;
    }

    public void setBackgroundIds(int[] backgroundIds) {
        this.backgroundIds = backgroundIds;
    }

    public ArrayList<S> getResArr() {
        return mResArr;
    }

    public void setResArr(ArrayList<S> resArr) {
        mResArr = resArr;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public String getThemeType() {
        return themeType;
    }

    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }

    public String getTagColor() {
        return tagColor;
    }

    public void setTagColor(String tagColor) {
        this.tagColor = tagColor;
    }

    public int getPayMaterialIsFreeUsableCode() {
        return payMaterialIsFreeUsableCode;
    }

    public void setPayMaterialIsFreeUsableCode(int payMaterialIsFreeUsableCode) {
        this.payMaterialIsFreeUsableCode = payMaterialIsFreeUsableCode;
    }

    public long getPayMaterialExpireTime() {
        return payMaterialExpireTime;
    }

    public void setPayMaterialExpireTime(long payMaterialExpireTime) {
        this.payMaterialExpireTime = payMaterialExpireTime;
    }

    public GoodsInfo getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(GoodsInfo goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public int getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(int searchKey) {
        this.searchKey = searchKey;
    }

    /**
     * Starts at 3 until setThemeUserMode changes it.
     */
    private int themeUserMode = 3;

    public int getThemeUserMode() {
        return themeUserMode;
    }

    public void setThemeUserMode(int themeUserMode) {
        this.themeUserMode = themeUserMode;
    }

    // 未解锁可用
    public boolean isUnlockFree() {
        // The match is exact and case-sensitive: "free" gives true, while "Free", an empty string
        // or null give false.
        return !TextUtils.isEmpty(unlock) && "free".equals(unlock);
    }

    // 只对分享推荐和5星评分有用
    public boolean isUnlockRecommend() {
        // True only for the two exact values "share_weixin" and "5star"; any other unlock value,
        // including null, gives false.
        return !TextUtils.isEmpty(unlock) && ("share_weixin".equals(unlock) || "5star".equals(unlock));
    }

    /**
     * Label attached to a theme: a display string plus a numeric id.
     */
    public static class Tag implements IData {
        /**
         * 序列化标识
         */
        private static final long serialVersionUID = 2649563324165764714L;
        public String content;
        public int id;

        public String getContent() {
            return content;
        }

        public void setContent(String value) {
            content = value;
        }

        public int getId() {
            return id;
        }

        public void setId(int value) {
            id = value;
        }
    }

    /**
     * Sale details for a paid theme.
     */
    public static class GoodsInfo implements IData {
        private static final long serialVersionUID = 4825717290637271773L;
        public String title;
        public String description;
        public String coverImgUrl;
        public int goodsId;
        /**
         * The numeric price and the display string are separate fields, and nothing here keeps
         * showPrice in step with price.
         */
        public float price;
        public String showPrice;
        public long freeTimeSEC;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCoverImgUrl() {
            return coverImgUrl;
        }

        public void setCoverImgUrl(String coverImgUrl) {
            this.coverImgUrl = coverImgUrl;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public String getShowPrice() {
            return showPrice;
        }

        public void setShowPrice(String showPrice) {
            this.showPrice = showPrice;
        }

        public long getFreeTimeSEC() {
            return freeTimeSEC;
        }

        public void setFreeTimeSEC(long freeTimeSEC) {
            this.freeTimeSEC = freeTimeSEC;
        }
    }
}
