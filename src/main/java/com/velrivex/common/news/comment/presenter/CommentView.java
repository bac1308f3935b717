/*
 * View contract for comment notices: the LoadingView2 callbacks plus delivery of one fetched page.
 */
package com.velrivex.common.news.comment.presenter;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.news.LikeAndCmtBean;

import java.util.List;

public interface CommentView extends LoadingView2 {
    void showComments(List<LikeAndCmtBean> list);
}
