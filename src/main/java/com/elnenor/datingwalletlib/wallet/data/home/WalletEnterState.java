package com.elnenor.datingwalletlib.wallet.data.home;

/**
 * Whether the wallet's state entries (the home page's rows) can be entered; WalletActivity closes it while the wallet exits and opens it
 * again otherwise.
 */
public class WalletEnterState {

    private static boolean enterEnabled = true;

    public static void setEnterEnabled(boolean enabled) {
        enterEnabled = enabled;
    }

    public static boolean isEnterEnabled() {
        return enterEnabled;
    }
}
