/*
 * Abstract presenter base that binds a SearchTopicView to BasePresenter; the search call lives in
 * the subclass.
 */
package com.velrivex.common.friendpage.search;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class SearchTopicPresenter extends BasePresenter<SearchTopicView>
{
    public SearchTopicPresenter(Context context)
    {
        super(context);
    }
}
