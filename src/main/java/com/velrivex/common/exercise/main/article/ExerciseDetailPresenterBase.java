/*
 * Binds BasePresenter to ExerciseDetailView and passes the Context straight up.
 */
package com.velrivex.common.exercise.main.article;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class ExerciseDetailPresenterBase extends BasePresenter<ExerciseDetailView> {

    public ExerciseDetailPresenterBase(Context context) {
        super(context);
    }
}
