/*
 * Binds BasePresenter to ExerciseArticleListView and passes the Context up to it unchanged.
 */
package com.velrivex.common.exercise.main.article;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class ExerciseArticleListPresenterBase
        extends BasePresenter<ExerciseArticleListView> {

    public ExerciseArticleListPresenterBase(Context context) {
        super(context);
    }
}
