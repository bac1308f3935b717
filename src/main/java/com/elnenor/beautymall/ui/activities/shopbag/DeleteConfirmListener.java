/*
 * Dialog listener that carries out a swipe delete when the dialog reports it was dismissed: only
 * menu index 0 with a position inside goods deletes that item behind the wait dialog, and the
 * swiped row's menu is closed in every case.
 */
package com.elnenor.beautymall.ui.activities.shopbag;

import com.elnenor.beautymall.views.CommonDialog;

class DeleteConfirmListener implements CommonDialog.ConfirmDialogListener {
    final DeleteClickListener owner;

    DeleteConfirmListener(DeleteClickListener l) {
        this.owner = l;
    }

    @Override
    public void onDismissed() {
        DeleteClickListener l = owner;
        if (l.menuIndex == 0 && l.position < l.activity.goods.size() && owner.position >= 0) {
            l.activity.mWaitAnimMallDialog.show();
            l.activity.deleteGoodsItem(l.activity.goods.get(l.position), l.position);
            l.activity.dialog.reset();
        }
        owner.swipeItem.closeMenu();
    }

    @Override
    public void onShown() {
    }
}
