/*
 * Carries one flash-sale floor: the sale beans, the end time in epoch milliseconds that the binder
 * compares with System.currentTimeMillis, the activity id and the floor position.
 */
package com.elnenor.beautymall.ui.activities.homepage.item;

import com.elnenor.beautymall.bean.homepage.FlashSaleBean;
import com.elnenor.beautymall.views.multitype.HomeItem;

import java.util.List;

/**
 * 限时抢购楼层：商品、抢购结束的时刻（毫秒）和活动 id
 */
public class FlashSaleItem implements HomeItem {
    public final List<FlashSaleBean> beans;
    public final long endTime;
    public final long activityId;
    public final int floor;

    public FlashSaleItem(List<FlashSaleBean> beans, long endTime, long activityId, int floor) {
        this.beans = beans;
        this.endTime = endTime;
        this.activityId = activityId;
        this.floor = floor;
    }
}
