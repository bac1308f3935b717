/*
 * Abstract dialog contract: show, optionally for an Activity, dismiss, and report the root view
 * and whether the dialog is showing.
 */
package com.elnenor.beautypaylibrary.views;

import android.app.Activity;
import android.view.View;

public abstract class BasePayDialog {

    public abstract void   showDialog();//显示

    public abstract void showDialog(Activity activity);

    public abstract void dismiss();//隐藏

    public abstract View getDialog();//获得对话框

    public abstract boolean isShowing();
}
