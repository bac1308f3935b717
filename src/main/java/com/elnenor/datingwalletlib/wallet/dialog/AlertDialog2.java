package com.elnenor.datingwalletlib.wallet.dialog;

import android.content.Context;

/**
 * Tells that the SMS code can no longer be used: 417 it has expired, any other code too many
 * tries.
 */
public class AlertDialog2 extends WalletPromptDialog {

    private int errorCode;

    public AlertDialog2(Context context) {
        super(context);
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        if (messageView != null) {
            messageView.setText(message());
        }
    }

    @Override
    protected CharSequence message() {
        return errorCode == 417 ? "验证码已过期，请重新获取" : "验证次数过多，请稍后再试";
    }

    @Override
    protected CharSequence confirmText() {
        return "知道了";
    }

    @Override
    protected void onConfirmClick() {
        dismiss();
    }
}
