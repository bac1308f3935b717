/*
 * Handles a comment-menu click: it dismisses the menu, then either copies the comment text to the
 * clipboard or, for type "2", posts the same content again as a new top-level comment through the
 * fragment's presenter. In every branch it ends by sending empty message 10 to the fragment's
 * handler.
 */
package com.velrivex.ctrls.comment;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.ctrls.BottomDialog;
import com.velrivex.utils.ToastDialogs;
import com.garnefen.circle.UserPrefs;
import com.tencent.qmethod.protection.monitor.ClipboardMonitor;

class CopyClickListener implements View.OnClickListener {
    final OpusCommentFragment fragment;
    final BottomDialog dialog;
    final ArticleCmtInfo info;

    CopyClickListener(OpusCommentFragment fragment, BottomDialog dialog, ArticleCmtInfo info) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        ClipboardManager cmb = (ClipboardManager) fragment.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // A type "2" comment is posted again rather than copied, with no parent comment.
        if ("2".equals(info.type)) {
            // With stored login info, no active login and the guide check passing, the guide flag
            // is recorded and the bind-phone dialog is shown. Its button reposts through
            // RetrySendListener.
            if (UserPrefs.hasLoginInfo(fragment.getContext())
                    && !UserPrefs.isLoggedIn(fragment.getContext())
                    && UserPrefs.isGuideShown(fragment.getContext(), "cmt_check_bind_phone")) {
                UserPrefs.addGuideStatus(fragment.getContext(), "cmt_check_bind_phone");
                ToastDialogs.showBindPhoneDialog(fragment.getContext(), new RetrySendListener(this));
            } else {
                fragment.presenter.postComment(fragment.artId, info.content, "2", null, fragment.isAd);
            }

        } else {
            if (!TextUtils.isEmpty(info.content)) {
                ClipboardMonitor.setText(cmb, info.content);
            }
        }
        fragment.handler.sendEmptyMessage(10);
    }
}
