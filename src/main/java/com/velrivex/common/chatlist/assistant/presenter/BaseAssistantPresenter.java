/*
 * Fixes BasePresenter's view type to AssistantView and passes the context through unchanged.
 */
package com.velrivex.common.chatlist.assistant.presenter;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class BaseAssistantPresenter extends BasePresenter<AssistantView> {
    public BaseAssistantPresenter(Context context) {
        super(context);
    }
}
