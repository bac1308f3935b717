package com.elnenor.socialitylib.custominterface;

/**
 * A view shown inside a social dialog: it takes the listener it calls when it wants the dialog
 * closed.
 */
public interface ViewActionCallBack {

    void setOnViewActionCallBack(OnDialogDismissListener listener);
}
