package com.elnenor.datingwalletlib.wallet.dialog;

import android.content.Context;

/**
 * Tells why an SMS code was refused: 604 no code was requested, 605 no code was typed, any other
 * code (606) the code is wrong.
 */
public class CodeErrorDialog extends WalletPromptDialog {

    private int errorCode;

    public CodeErrorDialog(Context context) {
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
        switch (errorCode) {
            case 604:
                return "请先获取验证码";
            case 605:
                return "请输入验证码";
            default:
                return "验证码错误，请重新输入";
        }
    }

    @Override
    protected CharSequence confirmText() {
        return "确定";
    }

    @Override
    protected void onConfirmClick() {
        dismiss();
    }
}
