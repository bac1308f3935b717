/*
 * Button handler for the bind-phone dialog. It posts the wrapped CopyClickListener's comment
 * content as a new top-level type "2" comment through the fragment's presenter.
 */
package com.velrivex.ctrls.comment;

import android.view.View;

class RetrySendListener implements View.OnClickListener {
    final CopyClickListener copyListener;

    RetrySendListener(CopyClickListener copyClickListener) {
        copyListener = copyClickListener;
    }

    @Override
    public void onClick(View v) {
        copyListener.fragment.presenter.postComment(copyListener.fragment.artId, copyListener.info.content, "2", null, copyListener.fragment.isAd);
    }
}
