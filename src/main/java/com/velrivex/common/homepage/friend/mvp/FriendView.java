package com.velrivex.common.homepage.friend.mvp;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.home.FollowData;
import com.velrivex.common.bean.home.RecommendListData;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

/**
 * View side of the follow feed. The presenter calls these on the main thread.
 * showRefreshedArticles may receive null when a refresh yields nothing or fails, and updateFollow
 * may receive null when no follow group matches.
 */
public interface FriendView extends LoadingView2 {
    /**
     * 显示关注数据
     * @param data
     */
    void updateFollow(FollowData data);

    /**
     * 显示请求结果
     *
     * @param result 服务端返回的消息
     * @param code   结果码
     */
    void showPageResult(String result, int code);

    /**
     * 显示加载更多得到的列表
     *
     * @param articles 列表数据
     */
    void showArticles(List<OpusListInfo> articles);



    /**
     * 显示第一页列表
     *
     * @param articles 第一页数据
     */
    void appendArticles(List<OpusListInfo> articles);

    /**
     * 显示新的刷新列表
     *
     * @param articles 新的刷新列表
     */
    void showRefreshedArticles(List<OpusListInfo> articles);

    /**
     * 显示动态按钮
     * @param trends 动态标签
     */
    void showDynamicTab(RecommendListData.DynamicTabInfo trends);

    /**
     * 显示多个广告
     *   @param tag 广告标记
     * @param ad 广告信息
     */
    void showNativeAds(String tag, List<NativeExpressADView> ad);

    /**
     * 显示单个广告
     * @param ad
     */
    void showNativeAd(NativeExpressADView ad);
}
