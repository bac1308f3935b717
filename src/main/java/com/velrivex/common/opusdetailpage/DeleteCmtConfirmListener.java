/*
 * Confirms a comment deletion by passing the owning listener's comment id and the activity's
 * article id to presenter.deleteComment.
 */
package com.velrivex.common.opusdetailpage;

import android.view.View;

class DeleteCmtConfirmListener implements View.OnClickListener {
    final DeleteCmtListener listener;

    DeleteCmtConfirmListener(final DeleteCmtListener listener) {this.listener = listener;}

    @Override
    public void onClick(View v) {
        listener.activity.presenter.deleteComment(listener.info.cmt_id, listener.activity.artId);
    }
}
