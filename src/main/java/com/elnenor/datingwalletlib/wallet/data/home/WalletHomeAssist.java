package com.elnenor.datingwalletlib.wallet.data.home;

import com.elnenor.datingwalletlib.frame.WalletType;

/**
 * Helper of the wallet home page; WalletConfig hands it the wallet type.
 */
public class WalletHomeAssist {

    public static WalletType walletType;
}
