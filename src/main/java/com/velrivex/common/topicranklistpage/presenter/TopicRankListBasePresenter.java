/*
 * Ties BasePresenter to TopicRankListView, giving ranking presenters a base that needs only a
 * context.
 */
package com.velrivex.common.topicranklistpage.presenter;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class TopicRankListBasePresenter extends BasePresenter<TopicRankListView> {
    public TopicRankListBasePresenter(Context context) {
        super(context);
    }
}
