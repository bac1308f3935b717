/*
 * Abstract presenter base that binds CommentListView2 as its view type and only forwards the
 * Context.
 */
package com.velrivex.ctrls.comment.mvp;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class BaseCommentListPresenter extends BasePresenter<CommentListView2> {

    public BaseCommentListPresenter(Context context) {
        super(context);
    }


}
