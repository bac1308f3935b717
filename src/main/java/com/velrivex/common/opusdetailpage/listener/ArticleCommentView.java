/*
 * Callbacks a comment area offers its controller: menus for a comment or reply at a position, the
 * input box, enabling commenting, animators, scrolling, the loading state and toasts.
 */
package com.velrivex.common.opusdetailpage.listener;

import android.animation.Animator;
import android.view.View;

import com.velrivex.common.bean.ArticleCmtInfo;

public interface ArticleCommentView {

    void showCommentMenu(View source, ArticleCmtInfo commentBean, int position);

    void showReplyMenu(View source, ArticleCmtInfo replyBean, int position);

    void hideCommentInput();

    void showCommentInput();

    void setCommentEnabled(boolean b);

    void startAnimation(Animator animator);

    void endAnimation(Animator animator);

    void scrollToTop();

    void setLoadingState(boolean isLoading);

    void showToast(String message);
}
