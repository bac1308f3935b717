/*
 * Abstract presenter base that binds CommentSendView as its view type and only forwards the
 * Context.
 */
package com.velrivex.ctrls.comment.mvp;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class BaseCommentPresenter extends BasePresenter<CommentSendView> {

    public BaseCommentPresenter(Context context) {
        super(context);
    }


}
