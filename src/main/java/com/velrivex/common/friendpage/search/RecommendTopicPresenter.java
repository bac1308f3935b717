/*
 * Abstract presenter base that binds a RecommendTopicView to BasePresenter; the loading call lives
 * in the subclass.
 */
package com.velrivex.common.friendpage.search;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class RecommendTopicPresenter extends BasePresenter<RecommendTopicView>
{
    public RecommendTopicPresenter(Context context)
    {
        super(context);
    }
}
