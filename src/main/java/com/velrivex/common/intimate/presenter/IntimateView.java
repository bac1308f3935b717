/*
 * Callbacks the opus presenter drives: one receives a non-empty page of results, the other signals
 * the list-empty error code.
 */
package com.velrivex.common.intimate.presenter;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.RecommendOpusBean;

public interface IntimateView extends LoadingView2 {

    void onOpusLoaded(RecommendOpusBean result);

    void onOpusListEmpty();
}
