/*
 * Abstract presenter base that ties the recommend screens to a RecommendView and passes the
 * context on to BasePresenter.
 */
package com.velrivex.common.follow.recommend;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class RecommendBasePresenter extends BasePresenter<RecommendView> {

	public RecommendBasePresenter(Context context) {
		super(context);
	}
}
