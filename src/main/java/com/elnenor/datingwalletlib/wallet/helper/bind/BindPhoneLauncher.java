package com.elnenor.datingwalletlib.wallet.helper.bind;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.wallet.manager.WalletBackManager;

/**
 * Opens the host app's bind-phone page for the wallet. The page answers WalletActivity with
 * request code 100 and the extras "userId", "bind_phone" and "bind_phone_page" (0: the balance
 * page asked, 1: the account page asked).
 */
public class BindPhoneLauncher {

    public static final String ACTION_BIND_PHONE = "com.elnenor.datingwalletlib.action.BIND_PHONE";
    public static final int REQUEST_CODE = 100;

    public void launch(Activity activity, int bindPhonePage, String userId) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(ACTION_BIND_PHONE);
        intent.setPackage(activity.getPackageName());
        intent.putExtra("userId", userId);
        intent.putExtra("bind_phone_page", bindPhonePage);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // No bind page in the host: the phone stays unbound.
            Logger.debug("BindPhoneLauncher", "launch: " + e);
            if (WalletBackManager.getInstance().getBindPhoneCallback() != null) {
                WalletBackManager.getInstance().getBindPhoneCallback().onBindPhone(false);
            }
        }
    }
}
