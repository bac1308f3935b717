/*
 * Runs the deletion after the user confirms the dialog that DeleteConfirmListener opens.
 */
package com.velrivex.common.browser;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

    final DeleteConfirmListener owner;

    ConfirmClickListener(DeleteConfirmListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // currentIndex is read when confirm is tapped, so it is the page shown at that moment.
        owner.deleteListener.onDelete(owner.browserView.currentIndex);
    }
}
