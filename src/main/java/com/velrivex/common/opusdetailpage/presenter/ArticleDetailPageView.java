/*
 * View contract that ArticleDetailPresenterImpl reports to. Each network outcome maps to one of
 * these callbacks, while showMessage and hideLoading come through LoadingView2.
 */
package com.velrivex.common.opusdetailpage.presenter;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.ArticleDetailData;
import com.velrivex.common.bean.RecommendOpusBean;

public interface ArticleDetailPageView extends LoadingView2 {

    void refreshComments();

    void showArticleDetail(ArticleDetailData artData);

    void showRecommendOpus(RecommendOpusBean recommendBeen);

    void onArticleDeleted();

    void addComment(ArticleCmtInfo info);

    void onCommentDeleted(String cmtId);

    /**
     * The presenter passes true when the like request succeeds and false when it fails;
     * onUnlikeResult follows the same pattern.
     */
    void onLikeResult(boolean b);

    void onUnlikeResult(boolean b);

    void onArticleRemoved(String artId);

    /**
     * addFriend passes the response status code here, not only resource ids.
     */
    void showMessageRes(int strRes);
}
