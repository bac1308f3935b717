/*
 * Callback receiving the locally built comment and the position given to sendComment.
 */
package com.velrivex.ctrls.comment.mvp;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.ArticleCmtInfo;

public interface CommentSendView extends LoadingView2 {


    void onCommentSent(ArticleCmtInfo articleCmtInfo,int position);


}
