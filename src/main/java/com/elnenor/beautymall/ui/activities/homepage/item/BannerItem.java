/*
 * Immutable data for one banner floor: its banner list and its position in the home page data.
 */
package com.elnenor.beautymall.ui.activities.homepage.item;

import com.elnenor.beautymall.bean.homepage.BannerBean;
import com.elnenor.beautymall.views.multitype.HomeItem;

import java.util.List;

/**
 * 轮播图楼层；floor 是楼层在首页数据里的位置
 */
public class BannerItem implements HomeItem {
    public final List<BannerBean> banners;
    public final int floor;

    public BannerItem(List<BannerBean> banners, int floor) {
        this.banners = banners;
        this.floor = floor;
    }
}
