/*
 * View contract for one exercise detail: LoadingView2 behaviour plus delivery of the loaded
 * detail.
 */
package com.velrivex.common.exercise.main.article;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.exercise.ExerciseDetail;

public interface ExerciseDetailView extends LoadingView2 {

    void onDetailLoaded(ExerciseDetail detail);
}
