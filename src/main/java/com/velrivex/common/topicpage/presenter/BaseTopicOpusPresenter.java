/*
 * Abstract BasePresenter base bound to TopicOpusView; the constructor just passes the context
 * through.
 */
package com.velrivex.common.topicpage.presenter;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class BaseTopicOpusPresenter extends BasePresenter<TopicOpusView> {

    public BaseTopicOpusPresenter(Context context) {
        super(context);
    }

}
