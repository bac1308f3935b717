package com.velrivex.common.exercise.main.article;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

/**
 * Base for presenters that drive an ExerciseArticlePageView; adds no behavior itself.
 */
public abstract class ExerciseArticlePagePresenterBase
        extends BasePresenter<ExerciseArticlePageView> {

    public ExerciseArticlePagePresenterBase(Context context) {
        super(context);
    }
}
