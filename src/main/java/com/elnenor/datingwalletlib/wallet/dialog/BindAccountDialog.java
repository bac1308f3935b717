/*
 * Prompts a user who has no withdrawal account to bind one, then routes them by whether a phone is
 * bound. The host sets the WalletActivity and the source tag before showing the dialog. Confirm
 * dismisses the dialog, works out the user id and asks PhoneBindingChecker whether a phone is
 * bound. In the callback it either pushes an account page onto the activity's back stack or
 * launches the bind-phone flow. The source tag is handed to the next page as its previous
 * fragment, and it also picks the bind-phone page index.
 */
package com.elnenor.datingwalletlib.wallet.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.api.user.PhoneBindingChecker;
import com.elnenor.datingwalletlib.wallet.config.WalletState;
import com.elnenor.datingwalletlib.wallet.fragments.AccountEditCreateFragment;
import com.elnenor.datingwalletlib.wallet.fragments.AccountFragment;
import com.elnenor.datingwalletlib.wallet.fragments.ConfirmationFragmentV2;
import com.elnenor.datingwalletlib.wallet.helper.bind.BindPhoneLauncher;

import lib.wallet.res.AnimRes;
import lib.wallet.res.ResourceIds;

/**
 * Offers to bind a withdrawal account. Confirm checks the phone binding: a bound phone goes on to
 * the phone confirmation page (or straight to the account edit page when WalletState.useEditPage),
 * an unbound one to the host's bind-phone page.
 */
public class BindAccountDialog extends WalletPromptDialog {

    /**
     * Needed by onConfirmClick for the user id, the fragment manager and the bind-phone launch;
     * while it is null, confirm only dismisses the dialog.
     */
    protected WalletActivity walletActivity;
    protected String sourceTag;

    public BindAccountDialog(Context context) {
        super(context);
    }

    /** The simple name of the page that opened the dialog. */
    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setWalletActivity(WalletActivity walletActivity) {
        this.walletActivity = walletActivity;
    }

    @Override
    protected CharSequence message() {
        return "您还没有绑定提现账号，是否去绑定？";
    }

    @Override
    protected CharSequence confirmText() {
        return "去绑定";
    }

    @Override
    protected CharSequence cancelText() {
        return "取消";
    }

    @Override
    protected void onConfirmClick() {
        // Dismissed before the check, so the prompt is gone whatever the result turns out to be.
        dismiss();
        if (walletActivity == null) {
            return;
        }
        // WalletState.userId wins, and the activity's readIntentData() is used when it is null or
        // empty; it is final so the callback can reuse it for the bind-phone launch.
        final String userId = TextUtils.isEmpty(WalletState.userId) ? walletActivity.readIntentData() : WalletState.userId;
        PhoneBindingChecker.checkBindPhone(userId, new PhoneBindingChecker.BindPhoneCallback() {
            @Override
            public void onResult(boolean isBindPhone, String phoneNum) {
                // The check answers asynchronously, so a finishing activity gets neither a
                // transaction nor a launch.
                if (walletActivity.isFinishing()) {
                    return;
                }
                if (isBindPhone) {
                    HallBaseFragment next;
                    if (WalletState.useEditPage) {
                        next = new AccountEditCreateFragment();
                        // AccountEditCreateFragment reads this name after saving, to return to
                        // RemainingFragment when that page opened the dialog.
                        next.setPreviousFragment(sourceTag);
                    } else {
                        next = new ConfirmationFragmentV2();
                        next.setPreviousFragment(sourceTag);
                    }
                    // The back-stack entry is recorded before replace, so back pops to the page
                    // that opened the dialog.
                    walletActivity.getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(AnimRes.slide_from_right, AnimRes.slide_to_left, AnimRes.slide_from_left, AnimRes.slide_to_right)
                            .addToBackStack(next.getClass().getSimpleName())
                            .replace(ResourceIds.fl_fragment_container, next)
                            .commit();
                } else {
                    // Page 1 when opened from AccountFragment, and 0 from any other page,
                    // including when the tag is null.
                    int page = TextUtils.equals(sourceTag, AccountFragment.class.getSimpleName()) ? 1 : 0;
                    new BindPhoneLauncher().launch(walletActivity, page, userId);
                }
            }
        });
    }
}
