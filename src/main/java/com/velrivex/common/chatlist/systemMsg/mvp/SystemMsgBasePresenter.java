/*
 * Abstract presenter base that fixes the view type to SystemMsgView and passes the context up to
 * BasePresenter.
 */
package com.velrivex.common.chatlist.systemMsg.mvp;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class SystemMsgBasePresenter extends BasePresenter<SystemMsgView> {

    public SystemMsgBasePresenter(Context context) {
        super(context);
    }
}
