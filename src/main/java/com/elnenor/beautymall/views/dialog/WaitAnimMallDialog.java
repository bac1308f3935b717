/*
 * Builds a dialog whose content is a FrameLayout holding one centred ProgressBar, with a
 * transparent window background so only the spinner shows.
 */
package com.elnenor.beautymall.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 商城的加载等待框：居中转圈，点外面不消失
 */
public class WaitAnimMallDialog extends Dialog {

    private ProgressBar progressBar;

    public WaitAnimMallDialog(Activity activity) {
        super(activity);
        FrameLayout root = new FrameLayout(activity);
        progressBar = new ProgressBar(activity);
        root.addView(progressBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        // Only outside touches are blocked; setCancelable is not called, so the back key still
        // cancels by default.
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** 页面销毁时调用：关掉等待框并放开转圈的 view */
    public void release() {
        if (isShowing()) {
            dismiss();
        }
        // Clears only this field; the ProgressBar stays in the content view, so the dialog can
        // still be shown.
        progressBar = null;
    }
}
