/*
 * Callback for a share flow: open and close signals, payloads of a drawable, article detail, share
 * info or text, and an error message. onShare carries two more strings and an int type along with
 * its ShareInfo.
 */
package com.velrivex.common.listener;

import android.graphics.drawable.Drawable;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.ShareInfo;

public interface ShareCallback {
    void onOpen();
    void onImage(Drawable drawable);
    void onArticle(ArticleDetailInfo info);
    void onShare(ShareInfo info, String second, String third, int type);
    void onText(String msg);
    void onTextPair(String msg, String msg2);
    void onClose();
    void onError(String errorMessage);
}
