/*
 * Confirms a withdrawal by showing the amount and passes the user's choice to an optional
 * Listener. Both buttons dismiss the dialog first and then call the listener, so the listener
 * always sees a closed dialog. setTheme must come before the first show, because the background is
 * read only in onCreate; setMoney works before or after.
 */
package com.elnenor.datingwalletlib.wallet.dialog;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Confirms withdrawing the mall earnings: shows the amount; confirm asks the listener to withdraw.
 */
public class WithdrawDialog extends WalletPromptDialog {

    public interface Listener {
        void withdraw();

        void onCancel();
    }

    private Listener listener;
    /**
     * Empty by default and when given null, so the message never reads "null".
     */
    private String money = "";

    public WithdrawDialog(Context context) {
        super(context);
    }

    /** The blurred page under the dialog. */
    public void setTheme(Bitmap background) {
        setBlurBackground(background);
    }

    public void setMoney(String money) {
        this.money = money == null ? "" : money;
        if (messageView != null) {
            messageView.setText(message());
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected CharSequence message() {
        return "确定提现 ¥" + money + " 到钱包吗？";
    }

    @Override
    protected CharSequence confirmText() {
        return "提现";
    }

    @Override
    protected CharSequence cancelText() {
        return "取消";
    }

    @Override
    protected void onConfirmClick() {
        dismiss();
        if (listener != null) {
            listener.withdraw();
        }
    }

    @Override
    protected void onCancelClick() {
        dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }
}
