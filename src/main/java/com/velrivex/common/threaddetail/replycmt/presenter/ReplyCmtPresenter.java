/*
 * Declares the presenter contract for the reply screen: subclasses load a page of replies, delete
 * a post and send a reply, and report the outcome to a ReplyCmtView.
 */
package com.velrivex.common.threaddetail.replycmt.presenter;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class ReplyCmtPresenter extends BasePresenter<ReplyCmtView> {

    public ReplyCmtPresenter(Context context) {
        super(context);
    }

    public abstract void loadReplies(String userId,int commentId);
    public abstract void deletePost(String postId);

    public abstract void sendReply(String threadId, String content, String toPostId);
}
