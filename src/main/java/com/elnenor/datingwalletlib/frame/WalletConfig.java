/*
 * Holds the process-wide wallet theme. setWalletType stores the app type and channel, copies the
 * type into static fields of FlowerCheckbox, WalletHomeAssist and BillDetailActivity, and derives
 * a hex colour string and an ARGB int. WalletBg reads walletType on each call.
 */
package com.elnenor.datingwalletlib.frame;

import com.elnenor.datingwalletlib.accountbill.activity.BillDetailActivity;
import com.elnenor.datingwalletlib.buds.customview.FlowerCheckbox;
import com.elnenor.datingwalletlib.wallet.data.home.WalletHomeAssist;

public class WalletConfig {

    public static WalletType walletType;

    public static String walletBgColor;

    public static int walletColor;

    public static String appNameChannel;


    /**
     * A type outside the four branches leaves walletBgColor and walletColor at their previous
     * values.
     */
    public static void setWalletType(WalletType type, String channel) {
        walletType = type;
        appNameChannel = channel;
        FlowerCheckbox.walletType = type;
        WalletHomeAssist.walletType = type;
        BillDetailActivity.walletType = type;
        if (type == WalletType.CAMHOMME) {
            walletBgColor = "#7c9bff";
            walletColor = 0xff7c9bff;
        } else if (type == WalletType.TWENTY_ONE) {
            walletBgColor = "#ff88a2";
            walletColor = 0xffff88a2;
        } else if (type == WalletType.JANE) {
            walletBgColor = "#ffffff";
            walletColor = 0xfff5808e;
        } else if (type == WalletType.BEAUTY) {
            walletBgColor = "#e75988";
            walletColor = 0xffe75988;
        }
    }
}
