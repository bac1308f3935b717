/*
 * Callback for a like or comment result, reported either alone or together with an extra Bundle.
 */
package com.velrivex.common.feed.action.callback;

import android.os.Bundle;

import com.velrivex.common.bean.news.LikeAndCmtBean;

public interface LikeCommentListener {

    // 评论/点赞结果回调
    void onLikeCommentResult(LikeAndCmtBean bean);

    void onLikeCommentResultWithBundle(LikeAndCmtBean bean, Bundle opusInfo);
}
