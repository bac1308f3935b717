/*
 * Declares the reply operations a presenter for one thread must supply: reload the first page,
 * fetch a page after a given id, and request the reply count.
 */
package com.velrivex.common.threaddetail.threadreply.presenter;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class ThreadReplyPresenter extends BasePresenter<ThreadReplyView> {
    public ThreadReplyPresenter(Context c) {
        super(c);
    }

    public abstract void refreshReplies(String thread_id, String user_id);
    public abstract void loadMoreReplies(String thread_id, String user_id, String last_id);
    public abstract boolean loadReplyCount(String thread_id);
}
