package com.elnenor.datingwalletlib.wallet.data.home;

/**
 * Whether the bind-phone entry (a result of the bind page may open the account pages) can be entered; WalletActivity closes it while the wallet exits and opens it
 * again otherwise.
 */
public class WalletEnterBindView {

    private static boolean enterEnabled = true;

    public static void setEnterEnabled(boolean enabled) {
        enterEnabled = enabled;
    }

    public static boolean isEnterEnabled() {
        return enterEnabled;
    }
}
