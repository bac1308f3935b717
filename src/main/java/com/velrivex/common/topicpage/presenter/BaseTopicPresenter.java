/*
 * Abstract BasePresenter base bound to TopicDetailView; the constructor just passes the context
 * through.
 */
package com.velrivex.common.topicpage.presenter;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class BaseTopicPresenter extends BasePresenter<TopicDetailView> {

    public BaseTopicPresenter(Context context) {
        super(context);
    }

}
