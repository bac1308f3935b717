/*
 * Asks for confirmation before a comment is deleted, after first closing the bottom menu the tap
 * came from. The confirm button gets a DeleteCmtConfirmListener holding this listener, and it
 * reads this listener's activity and info fields to call presenter.deleteComment. The other button
 * only closes the dialog. The three fields are package-visible so that confirm listener can reach
 * them.
 */
package com.velrivex.common.opusdetailpage;

import android.view.View;

import app.res2.StringRes2;

import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.ctrls.BottomDialog;
import com.velrivex.ctrls.CustomDialog;

class DeleteCmtListener implements View.OnClickListener {
    final OpusDetailActivity activity;
    final BottomDialog bottomDialog;
    final ArticleCmtInfo info;

    DeleteCmtListener(final OpusDetailActivity activity, final BottomDialog bottomDialog, final ArticleCmtInfo info) {
        this.activity = activity;
        this.bottomDialog = bottomDialog;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // The menu is dismissed first, so only the confirmation dialog stays on screen.
        bottomDialog.dismiss();
        final CustomDialog dialog = new CustomDialog(activity, null);
        dialog.setBoldContent(false);
        dialog.setContent("", activity.getString(StringRes2.opus_detail_delete_cmt_tips_text));
        dialog.setConfirmStyle(true);
        dialog.setExitButton(activity.getString(StringRes2.btn_text_shi), new DeleteCmtConfirmListener(this));
        dialog.setBottomButton(activity.getString(StringRes2.opus_detail_delete_cmt_btn_no), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
