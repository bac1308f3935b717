/*
 * Callbacks that the reply presenter invokes: a non-empty page of replies, a created reply, and a
 * post deleted by its id.
 */
package com.velrivex.common.threaddetail.replycmt.presenter;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.circle.ThreadReplyInfo;

import java.util.ArrayList;

public interface ReplyCmtView extends LoadingView2 {

    void showReplies(ArrayList<ThreadReplyInfo> threadReplyInfoList);

    void onCommentAdded();

    void onPostSuccess(String postId);
}
