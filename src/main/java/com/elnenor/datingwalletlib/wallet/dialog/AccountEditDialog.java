package com.elnenor.datingwalletlib.wallet.dialog;

import android.content.Context;

import com.elnenor.datingwalletlib.wallet.fragments.AccountFragment;

/**
 * Changing the withdrawal account: like binding one, it goes through the phone check, opened from
 * the account page.
 */
public class AccountEditDialog extends BindAccountDialog {

    public AccountEditDialog(Context context) {
        super(context);
        sourceTag = AccountFragment.class.getSimpleName();
    }

    @Override
    protected CharSequence message() {
        return "修改提现账号需要先验证手机号";
    }

    @Override
    protected CharSequence confirmText() {
        return "去验证";
    }
}
