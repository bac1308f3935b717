/*
 * Asks whether to change the withdrawal account and hands both answers to an optional
 * ConfirmListener. With a listener set, neither button dismisses the dialog, so closing it is up
 * to the listener. Without a listener, either button just dismisses.
 */
package com.elnenor.datingwalletlib.wallet.dialog;

import android.content.Context;

/**
 * Asks whether to change the withdrawal account.
 */
public class ManageDialog extends WalletPromptDialog {

    /**
     * Callbacks for the two buttons; the dialog is still showing when they are called.
     */
    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    private ConfirmListener confirmListener;

    public ManageDialog(Context context) {
        super(context);
    }

    public void setConfirmListener(ConfirmListener listener) {
        confirmListener = listener;
    }

    @Override
    protected CharSequence message() {
        return "确定要修改提现账号吗？";
    }

    @Override
    protected CharSequence confirmText() {
        return "修改";
    }

    @Override
    protected CharSequence cancelText() {
        return "取消";
    }

    @Override
    protected void onConfirmClick() {
        if (confirmListener != null) {
            confirmListener.onConfirm();
        } else {
            dismiss();
        }
    }

    @Override
    protected void onCancelClick() {
        if (confirmListener != null) {
            confirmListener.onCancel();
        } else {
            dismiss();
        }
    }
}
