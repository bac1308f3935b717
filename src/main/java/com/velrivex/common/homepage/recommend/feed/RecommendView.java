/*
 * View contract for the recommendation feed: replace, append or prepend items, show a hint with a
 * count, and show banner ads, beside the LoadingView2 loading calls.
 */
package com.velrivex.common.homepage.recommend.feed;

import com.velrivex.common.ad.HomeBannerAdRes;
import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.OpusListInfo;

import java.util.List;

public interface RecommendView extends LoadingView2 {

    void setItems(List<OpusListInfo> datas);

    void appendItems(List<OpusListInfo> datas);

    void prependItems(List<OpusListInfo> datas);

    void showHint(String hint, int tabUpdateCount);

    void showBannerAds(List<HomeBannerAdRes> ads);
}
