/*
 * Handles the skip confirmation dialog: the left button dismisses it and finishes the activity,
 * while the right button only dismisses it and leaves the screen open.
 */
package com.velrivex.common.interestcategory;

import com.velrivex.utils.dialog.TextDialog;

class ExitDialogListener implements TextDialog.ClickListener
{
    final InterestCategoryActivity activity;

    ExitDialogListener(InterestCategoryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onLeftClick(TextDialog dialog)
    {
        dialog.dismiss();
        activity.finish();
    }

    @Override
    public void onRightClick(TextDialog dialog)
    {
        dialog.dismiss();
    }

    @Override
    public void onDismiss()
    {

    }
}
