/*
 * Callbacks a presenter uses to push results to the screen: full and appended article pages, top
 * articles, top and hot channels, and follow changes. The loading and message methods come from
 * LoadingView2.
 */
package com.velrivex.common.foundpage.foundtype.topic;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.ArticleListBean;
import com.velrivex.common.bean.HotChannelBean;

public interface FoundTypeView extends LoadingView2 {
    //刷新时调用
    void showFirstPage(ArticleListBean bean);
    //加载下一页时调用
    void appendArticles(ArticleListBean bean);
    //拉取置顶文章列表后调用
    void showTopArticles(ArticleListBean bean);
    //拉取置顶分组后调用
    void showTopChannels(HotChannelBean bean);
    //拉取热门分组后调用
    void showHotChannels(HotChannelBean bean);
    //关注成功时调用
    void onTopicFollowed(String topicId);
    //取消关注成功时调用
    void onTopicUnfollowed(String topicId);
}
