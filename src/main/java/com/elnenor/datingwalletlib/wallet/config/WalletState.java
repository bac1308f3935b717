package com.elnenor.datingwalletlib.wallet.config;

/**
 * The wallet's session: the user and app the wallet was opened for, whether the phone is bound,
 * and the state of the withdrawal-account pages.
 */
public class WalletState {

    public static String userId;

    public static String appName;

    /** The user's phone is bound (the bind-phone page answered so). */
    public static boolean bindPhone;

    /** Adding a withdrawal account opens the edit page directly instead of the confirmation page. */
    public static boolean useEditPage;

    /** The account edit page is open. */
    public static boolean accountEditing;
}
