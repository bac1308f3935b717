package com.elnenor.datingwalletlib.frame;

/**
 * The app the wallet is styled for; WalletConfig.setWalletType picks one.
 */
public enum WalletType {
    TWENTY_ONE,
    CAMHOMME,
    BEAUTY,
    JANE
}
