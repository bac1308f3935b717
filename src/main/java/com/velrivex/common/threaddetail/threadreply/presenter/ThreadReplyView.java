/*
 * Callbacks a reply presenter drives: replace the list for a refreshed first page, append a later
 * page, and signal a loaded reply count for a thread.
 */
package com.velrivex.common.threaddetail.threadreply.presenter;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.circle.ThreadReplyInfo;

import java.util.List;

public abstract interface ThreadReplyView extends LoadingView2 {

    void showReplies(List<ThreadReplyInfo> replies);
    void appendReplies(List<ThreadReplyInfo> replies);
    void onReplyCountLoaded(String thread_id);
}
