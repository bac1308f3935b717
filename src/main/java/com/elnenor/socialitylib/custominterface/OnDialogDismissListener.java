package com.elnenor.socialitylib.custominterface;

/**
 * Told when a social dialog or pop-up view asks to be closed.
 */
public interface OnDialogDismissListener {

    void onDismiss();
}
