/*
 * Abstract presenter for the article detail page, typed through BasePresenter to
 * ArticleDetailPageView. It declares the operations the page can request. In
 * ArticleDetailPresenterImpl each one sends a single request and reports back through that view.
 */
package com.velrivex.common.opusdetailpage.presenter;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class ArticleDetailPresenter extends BasePresenter<ArticleDetailPageView> {

    public ArticleDetailPresenter(Context context) {
        super(context);
    }

    public abstract void removeArticle(String artId);

    public abstract void loadArticleDetail(String artId, int page);

    public abstract void deleteComment(String cmtId, String artId);

    /**
     * In the implementation, only to_cmt_id is sent; the nickname and user id only fill the
     * locally built reply target.
     */
    public abstract void postComment(String artId, String content, String type, String cmtId, String cmtNickname, String cmtUserId);

    public abstract void loadRecommendOpus(String artId, String lastId, String target_user_id, String channel,
                                           String start, String assist_id, String assist_character);

    /**
     * The implementation treats the flag as showTip: when true, the random like text is not shown.
     */
    public abstract void toggleLike(String artId, boolean isLike);

    /**
     * The implementation calls the dislike endpoint and reports through onUnlikeResult.
     */
    public abstract void toggleCollect(String artId);

    public abstract void addFriend(String friendId);
}
