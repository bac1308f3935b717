/*
 * Binds BasePresenter to CommentView, so comment presenters call back into that view type.
 */
package com.velrivex.common.news.comment.presenter;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class BaseCommentPresenter extends BasePresenter<CommentView> {
    public BaseCommentPresenter(Context context) {
        super(context);
    }
}
