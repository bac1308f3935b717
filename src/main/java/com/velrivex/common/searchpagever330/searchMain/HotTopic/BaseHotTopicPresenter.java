/*
 * Abstract presenter base bound to HotTopicView that passes the Context straight through to
 * BasePresenter; HotTopicPresenter extends it.
 */
package com.velrivex.common.searchpagever330.searchMain.HotTopic;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

abstract public class BaseHotTopicPresenter extends BasePresenter<HotTopicView> {

    public BaseHotTopicPresenter(Context context) {
        super(context);
    }

}
