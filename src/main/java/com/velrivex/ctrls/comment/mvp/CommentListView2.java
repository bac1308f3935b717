/*
 * View callbacks for CommentListPresenter: a loaded comment page, a locally built posted comment,
 * and a deleted comment id.
 */
package com.velrivex.ctrls.comment.mvp;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.ArticleCmtInfo;

import java.util.List;

public interface CommentListView2 extends LoadingView2 {


    void showComments(List<ArticleCmtInfo> commentList);

    void onCommentPosted(ArticleCmtInfo commentItemBean);

    void onCommentDeleted(String string);
}
