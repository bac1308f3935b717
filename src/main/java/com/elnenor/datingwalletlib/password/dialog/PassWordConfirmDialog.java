package com.elnenor.datingwalletlib.password.dialog;

import android.content.Context;

import com.elnenor.datingwalletlib.wallet.dialog.WalletPromptDialog;

/**
 * Tells that the two passwords typed differ (type 101): type it again from the first step, or go on
 * confirming.
 */
public class PassWordConfirmDialog extends WalletPromptDialog {

    public interface ActionListener {
        /** Start again from the first password. */
        void onNextClick();

        /** Stay in the confirm step. */
        void onFinishClick();
    }

    private ActionListener actionListener;
    private int dialogType;

    public PassWordConfirmDialog(Context context) {
        super(context);
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    protected CharSequence message() {
        return dialogType == 101 ? "两次输入的密码不一致" : "支付密码设置有误";
    }

    @Override
    protected CharSequence confirmText() {
        return "重新设置";
    }

    @Override
    protected CharSequence cancelText() {
        return "重新确认";
    }

    @Override
    protected void onConfirmClick() {
        if (actionListener != null) {
            actionListener.onNextClick();
        } else {
            dismiss();
        }
    }

    @Override
    protected void onCancelClick() {
        if (actionListener != null) {
            actionListener.onFinishClick();
        } else {
            dismiss();
        }
    }
}
