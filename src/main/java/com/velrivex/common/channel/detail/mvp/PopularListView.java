/*
 * Callback through which a presenter hands a loaded page of the popular list, as a single data
 * object, to the screen.
 */
package com.velrivex.common.channel.detail.mvp;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.channel.PopularListDetailData;

public interface PopularListView extends LoadingView2 {

    /**
     * 显示热门榜单
     * @param data
     */
    void showPopularList(PopularListDetailData data);
}
