package cn.garmevio.login.userinfo.widget;

import android.content.Context;

import cn.garmevio.login.userinfo.model.AccountStatus;
import cn.garmevio.login.userinfo.view.WarnDialog;

/**
 * The dialog that closes (deletes) the account (WarnDialog): button 0 confirms once the terms are
 * ticked, 1 cancels.
 */
public class AccountDialog extends WarnDialog {
    public interface OnButtonClickListener {
        void onButtonClick(int type);
    }

    private AccountStatus accountStatus;

    public AccountDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnButtonClickListener(final OnButtonClickListener listener) {
        setListener(listener == null ? null : new WarnDialogListener() {
            @Override
            public void onChoice(int option) {
                listener.onButtonClick(option);
            }
        });
    }

    /** The account's status when the dialog opens (1 in use, 2 deletion asked for). */
    public void setAccountStatus(AccountStatus status) {
        this.accountStatus = status;
    }

    public AccountStatus getAccountStatus() {
        return accountStatus;
    }
}
