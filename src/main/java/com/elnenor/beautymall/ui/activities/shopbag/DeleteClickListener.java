/*
 * Click handler for the dialog's confirm text during a swipe delete: it keeps the activity, the
 * menu index, the row position and the swiped row, dismisses the dialog, and leaves the actual
 * delete to a DeleteConfirmListener registered on it.
 */
package com.elnenor.beautymall.ui.activities.shopbag;

import android.view.View;

import com.elnenor.beautymall.views.swiprecyclerview.SwipeItemView;

class DeleteClickListener implements View.OnClickListener {
    final ShoppingBagActivity activity;
    final int menuIndex;
    final int position;
    final SwipeItemView swipeItem;

    DeleteClickListener(ShoppingBagActivity a, int idx, int pos, SwipeItemView item) {
        this.activity = a;
        this.menuIndex = idx;
        this.position = pos;
        this.swipeItem = item;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        activity.dialog.setDialogListener(new DeleteConfirmListener(this));
    }
}
